/*
 * Shows the groups returned by the IM SDK's group manager in a list and opens a group chat when a
 * row is tapped. onCreate wires the views and registers loader id 3, which fetches the groups off
 * the main thread. onResume forces that loader to run and, while the screen is resumed, a
 * local-broadcast receiver for the group-info action restarts it. Each loaded result replaces the
 * shared groups list that the adapter reads, and then the adapter is notified. The create button
 * opens CreateGroupActivity and the back image calls onBackPressed.
 */
package com.calnovan.client.view.im.group;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.imsdk.entity.Group;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImSdkManager;

/**
 * 群组列表
 */
public class GroupListActivity extends Activity implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageView backButton;
    private Button createButton;
    private ListView groupListView;
    /**
     * Backing store for the adapter, which always reads through this field. updateGroups swaps the
     * reference, so the adapter sees new data only after notifyDataSetChanged.
     */
    private List<Group> groups = new ArrayList<Group>();
    private GroupAdapter adapter;
    private GroupInfoReceiver receiver;

    class GroupAdapter extends BaseAdapter {

        private GroupAdapter() {}

        @Override
        public Object getItem(int i) {
            return getGroup(i);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        public Group getGroup(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a fresh view gets a ViewHolder stored in its tag, and a reused
            // view takes the holder back from the tag. Every row shows the same group drawable, so
            // only the name differs between rows.
            Group mContent = groups.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GroupListActivity.this).inflate(
                        R.layout.xy_chat_person_list_item, null);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.chat_person_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.chat_person_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(mContent.getGroupName());
            holder.avatarView.setImageResource(R.drawable.xy_chat_item_group);
            return convertView;
        }

        final class ViewHolder {
            ImageView avatarView;
            TextView nameView;
        }

    }

    @Override
    public Loader<List<Group>> onCreateLoader(int arg0, Bundle arg1) {
        // AsyncTaskLoader does not override onStartLoading here, so it never starts by itself;
        // each callers must call forceLoad, as onResume and the receiver do.
        return new AsyncTaskLoader<List<Group>>(this) {
            @Override
            public List<Group> loadInBackground() {
                return loadGroups();
            }

            public List<Group> loadGroups() {
                Log.e("zbl", " group list loader groupMgr = " + ImSdkManager.getInstance().getGroupManager());
                return ImSdkManager.getInstance().getGroupManager().getGroups();
            }
        };
    }

    public void updateGroups(Loader<List<Group>> arg0, List<Group> data) {
        // 刷新列表
        Log.e("zbl", "group list :　" + (data == null ? null : data.size()));
        // A null result keeps the rows already shown instead of emptying the list.
        if (data != null) {
            groups.clear();
            groups = data;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        updateGroups(arg0, (List<Group>) arg1);
    }

    @Override
    public void onLoaderReset(Loader arg0) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xy_chat_group_list);
        backButton = (ImageView) findViewById(R.id.group_list_back);
        backButton.setOnClickListener(this);
        groupListView = (ListView) findViewById(R.id.group_list);
        adapter = new GroupAdapter();
        groupListView.setAdapter(adapter);
        groupListView.setOnItemClickListener(this);

        createButton = (Button) findViewById(R.id.create_group);
        createButton.setOnClickListener(this);
        // Id 3 is shared with onResume and the receiver. It must be initialised here, because
        // getLoader(3) in onResume returns null for an id that was never initialised.
        getLoaderManager().initLoader(3, null, this);
        receiver = new GroupInfoReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so a group created in CreateGroupActivity shows
        // up when the user comes back.
        getLoaderManager().getLoader(3).forceLoad();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calnovan.im.groupinfo");
        // Registration here is paired with unregisterReceiver in onPause, so broadcasts only
        // trigger reloads while the screen is in front.
        lbm.registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(receiver);
    }

    class GroupInfoReceiver extends BroadcastReceiver {

        private GroupInfoReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.calnovan.im.groupinfo".equals(intent.getAction())) {
                // restartLoader drops the current loader and builds a new one through
                // onCreateLoader; forceLoad is still needed because the new loader does not start
                // on its own.
                getLoaderManager().restartLoader(3, null, GroupListActivity.this).forceLoad();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_group:
                Intent intent = new Intent(this, CreateGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.group_list_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent intent = new Intent(this, ChatActivity.class);
        // The list has no header views, so the click position indexes straight into groups. The
        // group goes under the chat_person key, with two boolean flags set to true.
        intent.putExtra("chat_person", adapter.getGroup(position));
        intent.putExtra("group_chat", true);
        intent.putExtra("ismember", true);
        startActivity(intent);
    }

}
