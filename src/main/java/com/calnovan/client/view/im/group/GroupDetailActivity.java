/*
 * Shows one group's members in a grid and lets the user rename the group, invite or remove
 * members, or leave it. LoadMembersTask fetches the members and fresh group info off the main
 * thread, then rebuilds the shared contacts list. It puts the owner first and appends one or two
 * empty placeholder entries, which the adapter draws as add and delete cells. A local broadcast
 * for this group triggers a reload at once when the screen is on top; otherwise it sets needReload
 * so onResume reloads later. Leaving takes one of three SDK paths depending on ownership and
 * member count, and each path reports through ResultRunnable on the UI thread.
 */
package com.calnovan.client.view.im.group;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.view.im.RenameActivity;
import com.calnovan.client.view.im.contacts.ContactsView;
import com.calnovan.client.view.im.contacts.InviteActivity;
import com.calnovan.imsdk.entity.Contact;
import com.calnovan.imsdk.entity.Group;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActivityStack;
import unnamed.IMCallback;
import unnamed.ImSdkManager;
import unnamed.ImUserInfo;
import unnamed.ImageLoader;
import unnamed.ImageUrls;
import unnamed.JidUtils;

/**
 * 群组详情
 *
 */
public class GroupDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private View renameView;
    private ImageView backButton;
    private ExpandGridView memberGrid;
    private Button quitButton;
    private ImSdkManager engine;
    private TextView groupNameText;
    /**
     * Starts as the Group passed in the intent and is replaced by the SDK's group info on each
     * load. The owner id and group id used elsewhere therefore come from the latest load.
     */
    private Group group;

    /**
     * Members in display order with the owner at index 0, followed by placeholders: two for the
     * owner (add, delete) and one for anyone else (add). The adapter, onItemClick and quitGroup
     * all read it.
     */
    private List<Contact> contacts   = new ArrayList<Contact>();
    private Contact     ownerContact;
    /**
     * Real member ids only, with no placeholders. It is passed to InviteActivity and used to pick
     * the new owner when the owner leaves.
     */
    private Set<String> memberIds    = new HashSet<String>();
    private boolean isOwner = false;

    private MemberAdapter  memberAdapter;
    private LoadMembersTask loadTask;
    /**
     * Set when a group-info broadcast arrives while another activity is on top. onResume then
     * reloads once and clears it.
     */
    private boolean needReload;
    GroupInfoReceiver groupInfoReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_detail_layout);

        group = (Group) getIntent().getSerializableExtra("chat_person");
        engine = ImSdkManager.getInstance();
        // Ownership compares the bare form of the logged-in user id with the group's owner id. It
        // decides which placeholders appear, which grid clicks act, whether rename opens and which
        // quit path runs.
        if(JidUtils.getBareJid(engine.getUserId()).equals(group.getOwnerId())) {
            isOwner = true;
        }
        // Starting the task before the views exist works because onPostExecute runs on the main
        // thread. It can only run after onCreate returns, by which time memberAdapter is set.
        loadTask = new LoadMembersTask();
        loadTask.execute();

        backButton = (ImageView) findViewById(R.id.group_detail_back);
        backButton.setOnClickListener(this);

        memberGrid = (ExpandGridView) findViewById(R.id.group_member_grid);
        memberGrid.setOnItemClickListener(this);
        quitButton = (Button) findViewById(R.id.group_detail_quit_group);
        quitButton.setOnClickListener(this);
        renameView = findViewById(R.id.group_detail_rename);
        renameView.setOnClickListener(this);

        groupNameText = (TextView) findViewById(R.id.group_detail_group_name);
        groupNameText.setText(group.getGroupName());
        memberAdapter = new MemberAdapter(this);
        memberGrid.setAdapter(memberAdapter);

        // 注册接收广播--接收群组变更广播
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calnovan.im.groupinfo");
        // Unregistered in onDestroy. The receiver only reacts to broadcasts whose groupid extra
        // matches this group.
        groupInfoReceiver = new GroupInfoReceiver();
        lbm.registerReceiver(groupInfoReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.err.println("GroupDetailActivity  onResume  needload = " + needReload);
        if(needReload){
            loadTask = new LoadMembersTask();
            loadTask.execute();
            needReload = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(groupInfoReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_detail_back:
                onBackPressed();
                break;
            case  R.id.group_detail_rename:
                // Only the owner can open the rename screen; for others the click does nothing.
                // Request code 1 is matched in onActivityResult.
                if(isOwner) {
                    Intent intent2 = new Intent(this, RenameActivity.class);
                    intent2.putExtra("rename_type", 2);
                    intent2.putExtra("group_info", group);
                    startActivityForResult(intent2, 1);
                }
                break;
            case R.id.group_detail_quit_group:
                // The dialog is passed into quitGroup so that whichever path finishes can dismiss
                // it through ResultRunnable.
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("正在退出，请稍候....");
                dialog.show();
                quitGroup(dialog);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, InviteActivity.class);
        intent.putExtra("group_info", group);
        System.err.println(" memberSet = " + memberIds.toString());
        // Member ids travel under an empty-string extra key.
        intent.putStringArrayListExtra("", new ArrayList<String>(memberIds));
        // Only the trailing placeholder cells react to a click. With an owner and three members
        // the count is 5, so position 3 opens add mode and position 4 opens remove mode. For a
        // non-owner with three members the count is 4, and only position 3 opens add mode. Request
        // code 2 lets onActivityResult reload when members changed.
        if(isOwner) {
            if (position == memberAdapter.getCount() - 2) {
                intent.putExtra("invite_action", "invite_add");
                startActivityForResult(intent, 2);
            } else if (position == memberAdapter.getCount() - 1) {
                intent.putExtra("invite_action", "invite_remove");
                startActivityForResult(intent, 2);
            }
        }else{
            if(position == memberAdapter.getCount() -1){
                intent.putExtra("invite_action", "invite_add");
                startActivityForResult(intent, 2);
            }
        }
    }

    class LoadMembersTask extends AsyncTask<Void, Void, List<Contact> >{

        @Override
        protected List<Contact> doInBackground(Void... params) {
            System.err.println("　＝－－－－－－　 GroupDetail doinbackground");
            List<Contact> result = null;
            // With an empty group id nothing is fetched and null is returned, which onPostExecute
            // treats as a missing group.
            if(!TextUtils.isEmpty(group.getGroupId())) {
                String groupid = group.getGroupId();
                result = engine.getGroupManager().getGroupMembers(groupid);
                // Replaces the group field from the background thread, so onPostExecute compares
                // member ids against the refreshed owner id.
                group = engine.getGroupManager().getGroupInfo(groupid);
                System.err.println("　＝－－－－－－　 GroupDetail doinbackground   - count = " + (result == null ? null : result.size()));
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Contact> result) {
            super.onPostExecute(result);
            // A null result, from an empty id or a member fetch that returned null, sends the user
            // back to the group list with CLEAR_TOP instead of showing an empty grid.
            if(result == null){
                Intent intent = new Intent(GroupDetailActivity.this, GroupListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                // Both collections are rebuilt from scratch, so repeated loads do not duplicate
                // members or placeholders.
                contacts.clear();
                memberIds.clear();
                for (Contact c : result) {
                    memberIds.add(c.getContactId());
                    // The owner is inserted at index 0 so the crowned cell comes first, whatever
                    // order the SDK returns.
                    if (c.getContactId().equals(group.getOwnerId())) {
                        contacts.add(0, c);
                        ownerContact = c;
                    } else {
                        contacts.add(c);
                    }
                }
                if (isOwner) {
                    // Placeholders have a null id and name. The adapter recognises them only by
                    // the empty name and their position.
                    Contact p = new Contact(null, null);
                    contacts.add(p);
                }
                Contact p = new Contact(null, null);
                contacts.add(p);
                memberAdapter.notifyDataSetChanged();
                System.err.println(" ------------  update --------------------");
            }
        }
    }

    public void quitGroup(final Dialog dialog){
        final String groupid = group.getGroupId();
        if(isOwner) {
            // An empty list means members have not loaded yet, so leaving fails at once. run is
            // called directly because the click already runs on the UI thread.
            if(contacts != null && contacts.isEmpty()) {
                new ResultRunnable("退出失败！ ", dialog, false).run();
                return;
            }
            // The size includes the owner's two placeholders, so 3 or fewer leaves at most one
            // real member. For example, [owner, add, delete] has size 3 and the group is
            // destroyed. One more member makes the size 4, and ownership is handed over instead.
            if(contacts == null || contacts.size() <= 3) {
                engine.getGroupManager().destroyGroup(groupid, new IMCallback() {
                    @Override
                    public void onSuccess(String ret) throws RemoteException {
                        removeConversation(groupid);
                        runOnUiThread(new ResultRunnable("退出成功！  ", dialog, true));
                    }

                    @Override
                    public void onError(int errorcode, String reason) throws RemoteException {
                        runOnUiThread(new ResultRunnable("退出失败！ " + reason, dialog, false));
                    }

                    @Override
                    public void onProgress(int code) throws RemoteException {

                    }
                });
            }else{
                String admin = "";
                // The new owner is the first member id that differs from the current user id.
                // HashSet iteration order is unspecified, so which member gets chosen is
                // arbitrary. If no id differs, admin stays empty.
                for(String s : memberIds){
                    if(!engine.getUserId().equals(s)){
                        admin = s;
                        break;
                    }
                }
                engine.getGroupManager().transferOwner(groupid, admin, new IMCallback(){

                    @Override
                    public void onSuccess(String ret) throws RemoteException {
                        // Quitting is chained inside the transfer's success callback. A failed
                        // transfer therefore leaves the user in the group and reports the reason.
                        engine.getGroupManager().quitGroup(groupid, new IMCallback() {
                            @Override
                            public void onSuccess(String ret) throws RemoteException {
                                removeConversation(groupid);
                                runOnUiThread(new ResultRunnable("退出成功！  ", dialog, true));
                            }

                            @Override
                            public void onError(int errorcode, String reason) throws RemoteException {
                                runOnUiThread(new ResultRunnable("退出失败！ " + reason, dialog, false));
                            }

                            @Override
                            public void onProgress(int code) throws RemoteException {

                            }
                        });
                    }

                    @Override
                    public void onError(int errorcode, String reason) throws RemoteException {
                        runOnUiThread(new ResultRunnable("退出失败！ " + reason, dialog, false));
                    }

                    @Override
                    public void onProgress(int code) throws RemoteException {

                    }
                });
            }
        }else{
            // A plain member just quits; the member count does not matter on this path.
            engine.getGroupManager().quitGroup(groupid, new IMCallback(){

                @Override
                public void onSuccess(String ret) throws RemoteException {
                    removeConversation(groupid);
                    runOnUiThread(new ResultRunnable("退出成功！  ", dialog, true));
                }

                @Override
                public void onError(int errorcode, String reason) throws RemoteException {
                    runOnUiThread(new ResultRunnable("退出失败！ " + reason, dialog, false));
                }

                @Override
                public void onProgress(int code) throws RemoteException {

                }
            });
        }
    }

    /**
     * Drops the group's local conversation and broadcasts chat_view_update, so listeners on that
     * action can refresh.
     */
    public void removeConversation(String groupid){
        engine.getConversationManager().deleteConversation(groupid);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.sendBroadcast(new Intent("chat_view_update"));
    }

    /**
     * Runs after a quit attempt. It dismisses the progress dialog if it is still showing and shows
     * the message. On success it returns to the group list with CLEAR_TOP and finishes this
     * screen; on failure the screen stays open.
     */
    class ResultRunnable implements Runnable{

        private String message;
        private Dialog dialog;
        private boolean finishOnSuccess;
        public ResultRunnable(String message, Dialog dialog, boolean finishOnSuccess){
            this.message = message;
            this.dialog = dialog;
            this.finishOnSuccess = finishOnSuccess;
        }

        @Override
        public void run() {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(GroupDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            if(finishOnSuccess){
                Intent intent = new Intent(GroupDetailActivity.this, GroupListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 (rename) only updates the displayed name. The group field keeps its previous
        // name until the next load replaces it.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null) {
            groupNameText.setText(data.getStringExtra("group_name"));
        }else if(requestCode == 2 && resultCode == RESULT_OK && data != null){
            // Request 2 (invite add or remove) reloads only when the result carries changed=true.
            if(data.getBooleanExtra("changed", false)){
                loadTask = new LoadMembersTask();
                loadTask.execute();
            }
        }
    }

    class MemberAdapter extends BaseAdapter{
        private Context context;

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        public MemberAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count includes the placeholders, which is why onItemClick and getView measure
            // placeholder positions from the end.
            return contacts.size();
        }

        public Contact getContact(int position){
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Contact p = contacts.get(position);
            ViewHolder holder;
            // Views are recycled through a ViewHolder tag, so each visible property must be set on
            // every path. The crown's visibility is set in both branches for that reason.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_detail_item_layout, null);
                holder = new ViewHolder();
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.group_detail_item_avatar);
                holder.crownIcon = (ImageView) convertView.findViewById(R.id.group_detail_item_crown);
                holder.nameText = (TextView) convertView.findViewById(R.id.group_detail_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The name shown is the ImUserInfo nickname if there is one, then the contact name,
            // then the contact id.
            ImUserInfo imUserInfo = ContactsView.findImUserInfo(p.getContactId());
            if (imUserInfo != null && !TextUtils.isEmpty(imUserInfo.nickName)) {
                holder.nameText.setText(imUserInfo.nickName);
            }else{
                if (TextUtils.isEmpty(p.getContactName())) {
                    holder.nameText.setText(p.getContactId());
                }else{
                    holder.nameText.setText(p.getContactName());
                }
            }
            if(ownerContact!= null && ownerContact.getContactId().equals(p.getContactId())){
                holder.crownIcon.setVisibility(View.VISIBLE);
            }else{
                holder.crownIcon.setVisibility(View.GONE);
            }
            // Placeholders are told apart from members by an empty contact name. Their icon and
            // label depend on position and ownership, matching the click handling in onItemClick.
            if(TextUtils.isEmpty(p.getContactName())){
                if(isOwner) {
                    if(position == getCount() -1){
                        holder.avatar.setImageResource(R.drawable.add_delete);
                        holder.nameText.setText("删除");
                    }else if(position == getCount() - 2){
                        holder.avatar.setImageResource(R.drawable.add_new);
                        holder.nameText.setText("添加");
                    }
                }else{
                    if(position == getCount() -1 ){
                        holder.avatar.setImageResource(R.drawable.add_new);
                        holder.nameText.setText("添加");
                    }
                }
            }else{
                // A member with an ImUserInfo avatar loads it from a URL. Otherwise the default
                // avatar resource is set, which also replaces any image left on a recycled view.
                if(imUserInfo != null && !TextUtils.isEmpty(imUserInfo.avatar)) {
                    String url = ImageUrls.buildAvatarUrl(10, true, imUserInfo.avatar);
                    ImageLoader.getInstance().displayImage(url, holder.avatar);
                }else{
                    holder.avatar.setImageResource(R.drawable.default_contacts_avatar);
                }
            }
            return convertView;
        }

        class ViewHolder {
            public CircleImageView avatar;
            public TextView nameText;
            public ImageView crownIcon;
        }
    }

    class GroupInfoReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String groupid = intent.getStringExtra("groupid");
            if(intent.getAction().equals("com.calnovan.im.groupinfo")) {
                // Reloads immediately only if this activity is on top. Otherwise needReload defers
                // the reload to onResume, and several broadcasts that arrive while the screen is
                // hidden collapse into one reload.
                if(group.getGroupId().equals(groupid)) {
                    System.err.println("GroupDetailActivity  onReceive  needload = " + needReload);
                    if(ActivityStack.isActivityOnTop(GroupDetailActivity.this, GroupDetailActivity.class)){
                        loadTask = new LoadMembersTask();
                        loadTask.execute();
                        int eventID = intent.getIntExtra("groupevent", -1);
                        switch(eventID){
                            default:
                                break;
                        }
                    }else {
                        needReload = true;
                    }
                }
            }
        }
    }
}
