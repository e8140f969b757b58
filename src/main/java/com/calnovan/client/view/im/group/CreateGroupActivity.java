/*
 * Screen that asks for a group name and creates the group through the IM SDK's group manager. A
 * click on the create button validates the name, records it in the default shared preferences and
 * checks connectivity and login. It then starts the asynchronous create call while a
 * non-cancelable progress dialog shows. Outcomes come back as messages to a main-looper Handler,
 * which dismisses the dialog and shows a toast. On success the activity also opens the invite
 * screen for the new group and finishes itself.
 */
package com.calnovan.client.view.im.group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.view.im.contacts.InviteActivity;
import com.calnovan.imsdk.entity.Group;

import java.util.HashSet;
import java.util.Set;

import unnamed.ActivityStack;
import unnamed.IMCallback;
import unnamed.ImSdkManager;

/**
 * 创建群组
 *
 */
public class CreateGroupActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for the Handler's switch. Their values only need to be distinct from each
     * other.
     */
    private final int MSG_SUCCESS    = 1;
    private final int MSG_FAILED     = 2;
    private final int MSG_NO_NETWORK = 3;

    private EditText groupNameEdit;

    private ImageView       backButton;
    private Button          createButton;
    private Handler         handler;
    private ProgressDialog  progressDialog;
    private Toast           toast;
    /**
     * Built inside the create callback from the id the server returns, the entered name and the
     * current user id, then handed to the invite screen as an extra.
     */
    private Group           group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_group_layout);
        groupNameEdit = (EditText) findViewById(R.id.create_group_name_edit);
        createButton  = (Button) findViewById(R.id.create_group_button);
        createButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.create_group_back);
        backButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.create_group_progress_text));
        // Not cancelable, so the user cannot dismiss it before a callback reports an outcome
        // through the handler.
        progressDialog.setCancelable(false);

        // Bound to the main looper, so the toasts and the dialog dismissal run on the UI thread
        // whichever thread sends the message.
        handler = new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_SUCCESS:
                        progressDialog.dismiss();
                        toast = Toast.makeText(CreateGroupActivity.this, R.string.create_group_success, Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    // This case is also reached before the progress dialog has been shown. Calling
                    // dismiss on a dialog that is not showing has no effect.
                    case MSG_NO_NETWORK:
                        progressDialog.dismiss();
                        toast = Toast.makeText(CreateGroupActivity.this, R.string.create_group_no_network, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                    case MSG_FAILED:
                        progressDialog.dismiss();
                        toast = Toast.makeText(CreateGroupActivity.this, R.string.create_group_failed, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_group_back:
                onBackPressed();
                break;
            case R.id.create_group_button:
                // Trimmed, so a name made only of spaces counts as empty and gets the validation
                // toast below.
                final String groupName = groupNameEdit.getText().toString().trim();
                if(TextUtils.isEmpty(groupName)){
                    toast = Toast.makeText(this, "群名称不能为空！",  Toast.LENGTH_SHORT );
                    toast.show();
                }else {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    // copy, the set returned by getStringSet must not be modified
                    Set<String> groupSet = new HashSet<String>(preferences.getStringSet("group_set", new HashSet<String>()));
                    // The name is stored before the network check. It therefore stays in group_set
                    // even when creation is not attempted or later fails.
                    groupSet.add(groupName);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putStringSet("group_set", groupSet);
                    editor.commit();
                    final ImSdkManager engine = ImSdkManager.getInstance();
                    // No request is sent without a network connection or without a logged-in user
                    // id. Both cases produce the same no-network toast.
                    if(!ActivityStack.isNetworkAvailable(getApplicationContext()) || TextUtils.isEmpty(engine.getUserId())) {
                        handler.sendEmptyMessage(MSG_NO_NETWORK);
                        return;
                    }
                    progressDialog.show();
                    engine.getGroupManager().createGroup(groupName, "", true, true, new IMCallback() {
                        @Override
                        public void onSuccess(String groupId) throws RemoteException {
                            // Sends the success message first so the progress dialog is dismissed.
                            // It then builds the Group and opens InviteActivity in add mode,
                            // passing both the Group and its id as extras.
                            handler.sendEmptyMessage(MSG_SUCCESS);
                            group = new Group(groupId, groupName, null, null, 100, true, true, engine.getUserId());
                            Intent intent = new Intent(CreateGroupActivity.this, InviteActivity.class);
                            intent.putExtra("group_info", group);
                            intent.putExtra("invite_action", "invite_add");
                            intent.putExtra("groupid", groupId);
                            startActivity(intent);
                            // finish is posted through runOnUiThread so it runs on the main thread
                            // whatever thread delivers the callback. The invite screen has already
                            // been started, so it stays open after this one closes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, String reason) throws RemoteException {
                            // Every error code gives the same generic failure toast; the reason
                            // text is not shown to the user.
                            handler.sendEmptyMessage(MSG_FAILED);
                        }

                        @Override
                        public void onProgress(int code) throws RemoteException {

                        }
                    });
                }

                break;
            default:
                break;
        }
    }
}
