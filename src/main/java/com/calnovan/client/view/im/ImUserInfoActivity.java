/*
 * Shows the profile of the user passed in the "userInfo" intent extra and lets the viewer add,
 * message or remove that user as a friend. A status code on userInfo decides which buttons
 * refreshButtons shows: -2 for the viewer's own profile, -1 until contacts load, 0 for not a
 * friend, 1 for an invite pending, 4 for a friend and 5 for a removal in progress. A loader reads
 * the contact list in the background, and handleContacts turns -1 into 4 or 0. Adding and removing
 * run the contact manager call on an AsyncTask, whose callbacks post events on the event bus. The
 * onEventMainThread handlers show the message and settle the status, and they only receive events
 * between register in onCreate and unregister in onDestroy.
 */
package com.calnovan.client.view.im;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.event.ImAddFriendEvent;
import com.calnovan.client.event.ImRemoveFriendEvent;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.my.MyInfoActivity;
import com.calnovan.imsdk.entity.Contact;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.EventBusHelper;
import unnamed.ImSdkManager;
import unnamed.IMCallback;
import unnamed.ImageLoader;
import unnamed.ImageUrls;
import unnamed.AppConfig;
import unnamed.DateFormatter;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 用户（个人）详细信息页面
 */
public class ImUserInfoActivity extends Activity implements LoaderManager.LoaderCallbacks<List<Contact>> {
	
	private static final String TAG = ImUserInfoActivity.class.getSimpleName();

	ViewFinder views;
	private ImSdkManager imSdk;
	
	/**
	 * Ids of the viewer's contacts, rebuilt from each loaded list and used only to decide whether
	 * the shown user is already a friend.
	 */
	private Set<String> contactIds = new HashSet<String>();
	/**
	 * The user shown on this page. Its status field is rewritten by clicks, contact loads and bus
	 * events, and refreshButtons renders it.
	 */
	private UserInfo userInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_user_info);
		
		views = new ViewFinder(this);
		
		views.id(R.id.new_header_back).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取ImSdk实例
		EventBusHelper.getInstance().register(this);
		imSdk = ImSdkManager.getInstance();
		// The anonymous AsyncTaskLoader does not override onStartLoading, so forceLoad is what
		// actually starts loadInBackground. imSdk is assigned first because the loader reads it.
		getLoaderManager().initLoader(0, null, this).forceLoad();

		Intent intent = getIntent();
		userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
		
		if (userInfo != null) {
			// A match with the logged-in uuid gives -2. refreshButtons hides every button for it,
			// and handleContacts never changes it because it only resolves -1.
			if (AppConfig.getUuid() != null
					&& userInfo.uuid.equalsIgnoreCase(AppConfig.getUuid())) {
				userInfo.status = -2;
			} else {
				userInfo.status = -1;
			}
			
			String iconUrl = ImageUrls.buildUrl(10, false, userInfo.image);
			ImageLoader.load(views.id(R.id.im_user_info_icon), iconUrl, 
					ImageLoader.defaultImage(R.drawable.head_icon), new boolean[0]);
			
			// Falls back to the username when the nickname is empty.
			views.id(R.id.im_user_info_name).text(!TextUtils.isEmpty(userInfo.nickname) ? userInfo.nickname : userInfo.username);
			// Gender 1 shows the male icon, and any other value shows the female one.
			views.id(R.id.im_user_info_gender).image(userInfo.gender == 1 ? R.drawable.male: R.drawable.female);
			views.id(R.id.im_user_info_birthday).text("" + DateFormatter.formatBirthday(userInfo.birthday));
			
			// Prefers the category text and otherwise maps the id to a name. If both are empty,
			// the view keeps its layout default.
			if (!TextUtils.isEmpty(userInfo.family_structure)) {
				views.id(R.id.im_tv_user_category).text(userInfo.family_structure);
			} else if (!TextUtils.isEmpty(userInfo.family_structure_id)) {
				views.id(R.id.im_tv_user_category).text(MyInfoActivity.getFamilyStructureName(userInfo.family_structure_id));
			}
		}
		
		// With a null userInfo this does nothing, so the buttons keep their layout state.
		refreshButtons();
		
		views.id(R.id.im_user_info_add).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only in status 0. Moving to 1 before the request shows "等待确认" at once and
				// makes further taps do nothing.
				if (null != userInfo && userInfo.status == 0) {
					userInfo.status = 1;
					refreshButtons();
					addFriend(userInfo.uuid);
				}
			}
		});
		views.id(R.id.im_user_info_chat).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat is offered only to a friend (status 4).
				if (null != userInfo && userInfo.status == 4) {
					ChatActivity.startPersonChat(ImUserInfoActivity.this, userInfo.uuid, userInfo.nickname);
				}
			}
		});
		views.id(R.id.im_user_info_remove_friend).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 5 shows "删除中..." and stops a second tap from sending another removal,
				// since the status is no longer 4.
				if (null != userInfo && userInfo.status == 4) {
					userInfo.status = 5;
					refreshButtons();
					removeFriend(userInfo.uuid);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		EventBusHelper.getInstance().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Maps the status to button visibility and labels. For example, 4 hides add and shows chat
	 * "发消息" and remove "解除好友". Every other value outside 0, 1, 4 and 5, including -1 and -2, hides
	 * all three buttons.
	 */
	void refreshButtons() {
		if (null != userInfo) {

			Log.i("imlog", "refreshButton status="+userInfo.status);
			switch (userInfo.status) {
			case 0:
				views.id(R.id.im_user_info_add).visible().text("加好友");
				views.id(R.id.im_user_info_chat).gone();
				views.id(R.id.im_user_info_remove_friend).gone();
				break;
				
			case 1:
				views.id(R.id.im_user_info_add).visible().text("等待确认");
				views.id(R.id.im_user_info_chat).gone();
				views.id(R.id.im_user_info_remove_friend).gone();
				break;

			case 4:
				views.id(R.id.im_user_info_add).gone();
				views.id(R.id.im_user_info_chat).visible().text("发消息");
				views.id(R.id.im_user_info_remove_friend).visible().text("解除好友");
				break;
				
			case 5:
				views.id(R.id.im_user_info_add).gone();
				views.id(R.id.im_user_info_chat).gone();
				views.id(R.id.im_user_info_remove_friend).visible().text("删除中...");
				break;
				
			default:
				views.id(R.id.im_user_info_add).gone();
				views.id(R.id.im_user_info_chat).gone();
				views.id(R.id.im_user_info_remove_friend).gone();
				break;
			}
		}
	}

	// ============================================================================
	// AsyncTaskLoader<List<Contact>>
	// ============================================================================
	@Override
	public Loader<List<Contact>> onCreateLoader(int id, Bundle args) {
		AsyncTaskLoader<List<Contact>> loader = new AsyncTaskLoader<List<Contact>>(this) {
			@Override
			public List<Contact> loadInBackground() {
				List<Contact> result = imSdk.getContactManager().getContacts();
				return result;
			}
		};
		return loader;
	}
	
	// ============================================================================
	// LoaderCallbacks<List<Contact>>
	// ============================================================================
	@Override
	public void onLoadFinished(Loader<List<Contact>> loader,
			List<Contact> list) {
		handleContacts(loader, list);
	}

	@Override
	public void onLoaderReset(Loader<List<Contact>> loader) {
	}
	
	/**
	 * A null list is ignored, so the previous ids and status stay. For example, a list holding
	 * "u1" while userInfo.uuid is "u1" and status is -1 sets status 4.
	 */
	public void handleContacts(Loader<List<Contact>> loader, List<Contact> list) {
		if (list != null) {
			contactIds.clear();
			for (Contact c : list) {
				String jid = c.getContactId();
				contactIds.add(jid);
			}
			
			// 自动刷新一下状态
			if(null != userInfo && userInfo.status == -1) {
				if(contactIds.contains(userInfo.uuid)) {
					userInfo.status = 4;
				} else {
					userInfo.status = 0;
				}
				refreshButtons();
			}
		}
	}

	// 添加好友
	private void addFriend(String id) {
		System.err.println("id :" + id);
		try {
			// The SDK call runs off the main thread, and its outcome returns through the event bus
			// instead of onPostExecute. The surrounding catch only sees exceptions thrown while
			// starting the task, not ones on the background thread.
			new AsyncTask<String, Void, Void>() {
				@Override
				protected Void doInBackground(final String... params) {
					imSdk.getContactManager().addFriend(params[0], "我想加你好友！",
							new IMCallback() {
								@Override
								public void onProgress(int value) throws RemoteException {
								}

								@Override
								public void onSuccess(String ids) throws RemoteException {
									EventBusHelper.getInstance().post(new ImAddFriendEvent(true, "发送邀请成功！", params[0]));
								}

								@Override
								public void onError(int errorcode,
										String reason) throws RemoteException {
									String tips;
									// Error code 413 gets the user-not-found text, and any other
									// code gets the generic failure text.
									if (errorcode == 413) {
										tips = "用户不存在！";
									} else {
										tips = "发送邀请失败！";
									}
									// The failure event carries the user id, so
									// onEventMainThread(ImAddFriendEvent) can restore the add
									// button for this user.
									EventBusHelper.getInstance().post(new ImAddFriendEvent(false, tips, params[0]));
								}
							});
					return null;
				}
			}.execute(id);
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			Toast toast = Toast.makeText(this, R.string.operation_failed,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	// 删除好友
	private void removeFriend(String id) {
		System.err.println("id :" + id);
		try {
			// Same pattern as addFriend. The outcome arrives as an ImRemoveFriendEvent carrying
			// the removed id.
			new AsyncTask<String, Void, Void>() {
				@Override
				protected Void doInBackground(final String... params) {
					imSdk.getContactManager().removeFriend(params[0],
							new IMCallback() {
								@Override
								public void onProgress(int value) throws RemoteException {
								}

								@Override
								public void onSuccess(String ids) throws RemoteException {
									EventBusHelper.getInstance().post(new ImRemoveFriendEvent(true, "删除好友成功！", params[0]));
								}

								@Override
								public void onError(int errorcode,
										String reason) throws RemoteException {
									String tips;
									if (errorcode == 413) {
										tips = "用户不存在！";
									} else {
										tips = "删除好友失败！";
									}
									EventBusHelper.getInstance().post(new ImRemoveFriendEvent(false, tips, params[0]));
								}
							});
					return null;
				}
			}.execute(id);
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			Toast toast = Toast.makeText(this, R.string.operation_failed,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	/**
	 * Success sets pending (1) for any non-null event id. Failure restores 0 only when the page is
	 * still pending and the event's id equals the shown uuid.
	 */
	public void onEventMainThread(ImAddFriendEvent event) {
		ToastUtil.show(Toast.LENGTH_SHORT, event.msg);
		if (event.bOk && event.userId != null && null != userInfo) {
			userInfo.status = 1;
			refreshButtons();
		} else if (!event.bOk && null != userInfo && userInfo.status == 1
				&& userInfo.uuid != null && userInfo.uuid.equals(event.userId)) {
			userInfo.status = 0;
			refreshButtons();
		}
	}
	
	/**
	 * Success returns to 0 so the add button reappears. Failure from 5 goes back to 4, which
	 * restores the chat and remove buttons.
	 */
	public void onEventMainThread(ImRemoveFriendEvent event) {
		ToastUtil.show(Toast.LENGTH_SHORT, event.msg);
		if (event.bOk && event.userId != null) {
			if(null != userInfo) {
				userInfo.status = 0;
				refreshButtons();
			}
		} else if(!event.bOk && null != userInfo && userInfo.status == 5) {
			userInfo.status = 4;
			refreshButtons();
		}
	}
	
}
