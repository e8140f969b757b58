/*
 * Sends a friend invitation with a user-written message to the UserInfo passed in the intent extra
 * "userInfo", finishing with RESULT_CANCELED if that extra is absent. Sending runs the IM contact
 * manager's addContact inside an AsyncTask, and the SDK callback reports the outcome by posting an
 * ImAddFriendEvent to the event bus. The activity registers on that bus in onCreate and
 * unregisters in onDestroy, and onEventMainThread turns the event into a toast, finishing with
 * RESULT_OK on success. A clear button beside the input is shown only while the input has text.
 */
package com.calnovan.client.view.im.contacts;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.event.ImAddFriendEvent;

import unnamed.AppConfig;
import unnamed.EventBusHelper;
import unnamed.IMCallback;
import unnamed.ImSdkManager;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class AddFriendConfirmActivity extends Activity {

	private static final String TAG = AddFriendConfirmActivity.class.getSimpleName();

	private ImSdkManager imSdk;
	private EditText inviteInput;
	private UserInfo userInfo;
	private ViewFinder viewFinder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfriend_cm);
		viewFinder = new ViewFinder(this);
		imSdk = ImSdkManager.getInstance();
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		if (userInfo == null) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			// Registration happens only when a user was supplied, so only then can invite results
			// reach onEventMainThread.
			EventBusHelper.getInstance().register(this);
			viewFinder.id(R.id.addfriendcm_email_back).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			});
			inviteInput = viewFinder.id(R.id.addfriendcm_email).getEditText();
			// Prefills the invitation with the current user's nickname when the app holds the
			// user's info.
			if (AppConfig.getUserInfo() != null) {
				inviteInput.setText("我是" + AppConfig.getUserInfo().nickname);
			}
			viewFinder.id(R.id.addfriendcm_email_send).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CharSequence text = inviteInput.getText();
					// An empty message shows a toast and sends nothing.
					if (TextUtils.isEmpty(text)) {
						ToastUtil.show(Toast.LENGTH_SHORT, "请输入邀请语！");
						return;
					}
					sendInvite(userInfo.uuid, text.toString());
				}
			});
			viewFinder.id(R.id.addfriendcm_email_cancel).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inviteInput.setText("");
					viewFinder.id(R.id.addfriendcm_email_cancel).invisible();
				}
			});
			inviteInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (TextUtils.isEmpty(inviteInput.getText())) {
						viewFinder.id(R.id.addfriendcm_email_cancel).invisible();
					}else{
						viewFinder.id(R.id.addfriendcm_email_cancel).visible();
					}
				}
			});
		}

	}
	
	@Override
	protected void onDestroy() {
		EventBusHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	private void sendInvite(final String id, final String inviteMsg) {

		System.err.println("id :" + id + " inviteMsg:" + inviteMsg);
		try {
			// addContact is called off the main thread with params[0] as the target id and
			// params[1] as the message.
			new AsyncTask<String, Void, Void>() {
				@Override
				protected Void doInBackground(final String... params) {
					imSdk.getContactManager().addContact(params[0], params[1], new IMCallback() {
						@Override
						public void onSuccess(String s)throws RemoteException {
							// The success event carries the target id, which onEventMainThread
							// needs before it will finish the activity.
							EventBusHelper.getInstance().post(new ImAddFriendEvent(true,"发送邀请成功！",params[0]));
						}
						@Override
						public void onProgress(int i)throws RemoteException {
						}
						@Override
						public void onError(int statusCode, String s)throws RemoteException {
							String msg = "发送邀请失败！";
							// Status 413 is reported as a missing user; every other error code
							// gets the generic send-failed message.
							if (statusCode == 413) {
								msg = "用户不存在！";
							}
		                	// The failure event carries no user id, so the activity stays open for
		                	// another attempt.
		                	EventBusHelper.getInstance().post(new ImAddFriendEvent(false,msg));
						}
					});
					return null;
				}
			}.execute(id, inviteMsg);

		} catch (Exception e) {
			// Only exceptions thrown while creating or starting the task land here; SDK failures
			// arrive through onError instead.
			Logger.error(TAG, "", e);
			Toast toast = Toast.makeText(this, R.string.common_send_message_exception, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	/**
	 * Always shows the event's message, but sets RESULT_OK and finishes only for a successful
	 * event that carries a user id.
	 */
	public void onEventMainThread(ImAddFriendEvent event) {
		
		ToastUtil.show(Toast.LENGTH_SHORT, event.msg);
		if (event.bOk && event.userId != null) 
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	

}
