/*
 * Lets the user edit the display name of a one-to-one contact or a group, picking the mode from
 * the launching intent's "rename_type" extra and pre-filling the field from the serialized contact
 * or group. On confirm, the trimmed name is checked for emptiness, and in group mode it is sent
 * through the IM SDK's group manager behind a non-cancelable progress dialog. The SDK callback
 * hops back to the UI thread, and on success it returns the new name to the caller under
 * "group_name" before finishing.
 */
package com.calnovan.client.view.im;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.imsdk.entity.Contact;
import com.calnovan.imsdk.entity.Group;

import unnamed.ActivityStack;
import unnamed.IMCallback;
import unnamed.ImSdkManager;

public class RenameActivity extends Activity implements OnClickListener{

	private ImageView backButton;
	
	private TextView titleView;
	
	private EditText nameEdit;
	
	private Button confirmButton;
	
	private ImSdkManager engine;
	
	private Toast toast;
	
	/**
	 * Set only when renameType is 1; it stays null in group mode.
	 */
	private Contact contact;
	
	/**
	 * Set only when renameType is 2; the confirm handler reads its id, so it must be non-null
	 * whenever a group rename is sent.
	 */
	private Group group;
	
	/**
	 * 重命名类型  （1 ： 联系人会话 重命名    2：群会话重命名）
	 */
	private int renameType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rename);
		
		titleView = (TextView) findViewById(R.id.title);
		// Default title; the branches below overwrite it for each known rename type, so an unknown
		// type keeps this one and leaves both entities null.
		titleView.setText(R.string.modify_group_name);
		nameEdit = (EditText) findViewById(R.id.name_et);
		confirmButton = (Button) findViewById(R.id.btn_ok);
		confirmButton.setText(R.string.yes);
		confirmButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		// With no extra, the activity falls back to contact mode and then requires a
		// "contact_info" extra, or the next line throws.
		renameType = getIntent().getIntExtra("rename_type", 1);
		if(renameType == 1){
			contact = (com.calnovan.imsdk.entity.Contact) getIntent().getSerializableExtra("contact_info");
			nameEdit.setText(contact.getContactName());
			titleView.setText(R.string.modify_nickname);
		}else if(renameType == 2){
			group = (Group) getIntent().getSerializableExtra("group_info");
			// A group with no name leaves the field blank so the layout's hint, if any, shows
			// instead of an empty string.
			if(!TextUtils.isEmpty(group.getGroupName())){
				nameEdit.setText(group.getGroupName());
			}
			titleView.setText(R.string.modify_group_name);
		}
		
		
		engine = ImSdkManager.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			onBackPressed();
			break;
		
		case R.id.btn_ok:
			// Trimming means input made only of spaces counts as empty and is rejected with the
			// same tip.
			final String name = nameEdit.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				toast = Toast.makeText(this, R.string.group_name_tips, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			
			// Only group mode sends anything; in contact mode a valid name passes the check and
			// the click ends without further effect.
			if(renameType == 2){
				if(engine != null){
					// Fails fast without calling the SDK when offline or when no user is logged
					// in.
					if(!ActivityStack.isNetworkAvailable(this) || TextUtils.isEmpty(engine.getCurrentUserId())){
						toast = Toast.makeText(this, R.string.modify_group_name_failuer, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// The dialog is non-cancelable, so it stays up until one of the callback
					// branches dismisses it.
					final ProgressDialog dialog = new ProgressDialog(RenameActivity.this);
					dialog.setMessage(getString(R.string.modify_group_notice));
					dialog.setCancelable(false);
					engine.getGroupManager().renameGroup(group.getGroupId(), name, new IMCallback() {
						
						@Override
						public void onStatusChanged(int arg0) throws RemoteException {
							
						}
						
						@Override
						public void onSuccess(String arg0) throws RemoteException {
							// SDK callbacks may arrive off the main thread, so all view and
							// activity work is posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									toast = Toast.makeText(RenameActivity.this, "修改成功", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									dialog.dismiss();
									Intent intent = new Intent();
									// The caller reads the new name from this extra instead of
									// reloading the group.
									intent.putExtra("group_name", name);
									RenameActivity.this.setResult(RESULT_OK, intent);
									finish();
								}
							});
						}
						
						@Override
						public void onFailure(int arg0, String arg1) throws RemoteException {
							Log.e("imdebug", "modify group name failuer : " + arg1 + ",  " + arg1);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									toast = Toast.makeText(RenameActivity.this, R.string.modify_group_name_failuer, Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									dialog.dismiss();
								}
							});
						}
					});
					dialog.show();
				}
			}
			break;
		}
	}
}
