/*
 * Turns IM broadcasts for friend requests, group events and new messages into one status-bar
 * notification that opens a matching screen. onReceive fills the ticker, title and text fields and
 * a launcher intent, then posts handler messages: 0 fills in a person's chat details, 1 targets
 * ChatActivity and 2 builds and shows the notification. The handler runs them after onReceive
 * returns and reads the same instance fields. When a direct-message sender is not found locally,
 * the static flag enabled is cleared so those posts are skipped. requestUserName then fetches the
 * name, and its callback posts 3, which does the work of 0, 1 and 2 at once and sets enabled
 * again.
 */
package com.calnovan.client.view.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.contacts.BuddyRequestActivity;
import com.calnovan.client.view.im.contacts.ContactsView;
import com.calnovan.client.view.im.entity.Person;
import com.calnovan.client.view.im.group.GroupDetailActivity;
import com.calnovan.client.view.im.group.GroupListActivity;
import com.calnovan.imsdk.entity.Group;
import com.calnovan.imsdk.entity.TextMessage;

import unnamed.ActivityStack;
import unnamed.ApiRequest;
import unnamed.ImSdkManager;
import unnamed.ImUserInfo;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.UserApi;
import unnamed.ViewFinder;

public class NotificationReceiver extends BroadcastReceiver {
	private String tickerText = "";
	private String contentTitle = "";
	private String contentText = "";
	private Person chatPerson;
	private Intent intent;
	private Context context;
	/**
	 * Static, so it is shared by every receiver instance. While a name lookup is pending, it
	 * suppresses notifications for all three actions until the callback, or one of its failure
	 * paths, sets it true again.
	 */
	private static boolean enabled = true;
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		String action = intent.getAction();
		this.context = context;
		// Each accepted branch sets the target class on this base intent. A branch that matches
		// nothing returns before any handler message is posted.
		this.intent = new Intent(Intent.ACTION_MAIN);
		this.intent.addCategory(Intent.CATEGORY_LAUNCHER);
		Log.e("imlog", "NotificationReceiver "+action);
		
		if ("com.calnovan.im.buddyrequest".equals(action)) {
			// 好友请求（自带Activity）
			if(ActivityStack.isTopActivity(context, BuddyRequestActivity.class)) {
				return;
			}
			
			String msg = intent.getStringExtra("buddyrequestmsg");
			String from = intent.getStringExtra("buddyrequestfrom");
			String change = intent.getStringExtra("buddyreqestaction");

			// Keeps the raw id when the sender is not a known contact. A found contact's nickname
			// is used even if it is empty.
			String fromName = from;
			ImUserInfo userInfo = ContactsView.findImUserInfo(from);
			if(null != userInfo) {
				fromName = userInfo.nickname;
			}
			
			// Only these three values produce a notification. Any other value, including null,
			// returns.
			if ("invited".equals(change)) {
				tickerText = "好友请求";
				contentTitle = fromName + "请求添加您为好友";
				contentText = msg;
				this.intent.setClass(context, BuddyRequestActivity.class);
			} else if ("accepted".equals(change)) {
				tickerText = "好友请求被接受了";
				contentTitle = fromName + "接受了您的好友请求";
				contentText = msg;
				this.intent.setClass(context, IMContactsActivity.class);
			} else if ("rejected".equals(change)) {
				tickerText = "好友请求被拒绝了";
				contentTitle = fromName + "拒绝了您的好友请求";
				contentText = msg;				
				this.intent.setClass(context, BuddyRequestActivity.class);
			} else {
				return;
			}
		} else if ("com.calnovan.im.groupinfo".equals(action)) {
			// 群消息（打开群详情，群不存在时打开群列表）
			int event = intent.getIntExtra("groupevent", -1);
			String groupid = intent.getStringExtra("groupid");
			// A missing group gets its name looked up by id and opens the group list. A known
			// group opens its detail page with the group as "chat_person".
			Group group = ImSdkManager.getInstance().getGroupManager().getGroup(groupid);
			String groupname;
			if (group == null) {
				groupname = ImSdkManager.getInstance().getGroupManager().getGroupName(groupid);
				this.intent.setClass(context, GroupListActivity.class);
			} else {
				groupname = group.getGroupName();
				this.intent.setClass(context, GroupDetailActivity.class);
				this.intent.putExtra("chat_person", group);				
			}
			String userid = intent.getStringExtra("userid");
			
			// Each event code picks its texts. Case 6 sets no title, so the title keeps this
			// instance's earlier value, which starts as "".
			switch (event) {
			case 4:
				tickerText = "群申请被拒绝";
				contentTitle = "群申请被拒绝";
				contentText = " 您加入群 " + groupname + "群的申请已被管理员拒绝";
				break;
			case 2:
				tickerText = "群申请被批准";
				contentTitle = "群申请被批准";
				contentText = " 您加入群 " + groupname + "群的申请已被管理员批准";
				break;
			case 3:
				tickerText = "群被删除";
				contentTitle = "群被删除";
				contentText = "群 " + groupname + " 被管理员删除了";
				break;
			case 1:
				tickerText = "您有新的群邀请";
				contentTitle = "群邀请";
				contentText = " 您被邀请加入群 " + groupname;
				break;
			case 5:
				tickerText = "您成为了管理员";
				contentTitle = "您成为了管理员";
				contentText = " 您被设为群 " + groupname + " 的管理员";
				break;
			case 6:
				tickerText = "群信息变动";
				contentText = "管理员修改了 " + groupname + " 的信息";
				break;
			case 7:
				tickerText = "群删除";
				contentTitle = "群删除";
				contentText = "管理员把您踢出了群 " + groupname;
				break;
			case 8:
				// A null id becomes "" so the text starts with the group phrase.
				if (userid == null) {
					userid = "";
				}
				tickerText = "申请加入群";
				contentTitle = "申请加入群";
				contentText = userid + " 申请加入群 " + groupname;
				break;
			case 9:
				if (userid == null) {
					userid = "";
				}
				tickerText = "群退出申请";
				contentTitle = "群退出申请";
				contentText = userid + " 申请退出群 " + groupname;
				break;
			default:
				return;
			}
			
		} else if ("com.calnovan.im.newmessage".equals(action)) {
			// 新消息（直接打开个人/群的聊天页面）
			boolean isGroup = true;
			String msggroupid = intent.getStringExtra("msggroupid");
			// A missing or empty group id marks a direct message.
			if (TextUtils.isEmpty(msggroupid)) {
				isGroup = false;
			}
			@SuppressWarnings("unused")
			String sender = intent.getStringExtra("msgsenderid");
			com.calnovan.imsdk.entity.Message message = null;
			String msgid = intent.getStringExtra("msgid");
			// A missing type counts as text (1). A text type with no stored message reads "空消息".
			// Types other than 1 to 5 leave contentText unchanged.
			int type = intent.getIntExtra("msgtype", 1);

			message = ImSdkManager.getInstance().getMessageManager().getMessage(msgid);
			if (null == message) {
				Log.e("NotificationReceiver", "Error message is null!!!");
			}


			if (type == 1) {
				TextMessage m = (TextMessage) message;
				contentText = null != m ? m.getMessageBody() : "空消息" ;
			} else if(type == 2) {
				contentText = "[图片]";
			} else if(type == 3) {
				contentText = "[视频]";
			} else if(type == 4) {
				contentText = "[语音]";
			} else if(type == 5) {
				contentText = "[文件]";
			}
			
			if (isGroup) {
				//当信息来自群聊，判断当前群有没有在聊天
				if(ActivityStack.isTopActivity(context, ChatActivity.class) && msggroupid.equals(MainApplication.getCurrentChatId())){//在这个群时
					return;
				}
				
				Group group = ImSdkManager.getInstance().getGroupManager().getGroup(msggroupid);
				tickerText = "收到一条群消息";
				// An unknown group gives an empty title and "ismember" false.
				contentTitle = null != group ? "来自 " + group.getGroupName() + " 的群消息" : "";
				this.intent.putExtra("group_chat", true);
				this.intent.putExtra("chat_person", group);
				this.intent.putExtra("ismember", null != group);
			} else {
				// A direct message needs the stored message for its contact id, so a null message
				// ends here silently.
				if(null == message) return;
				//	如果是单聊信息，则判断处于个人聊天界面
				if(ActivityStack.isTopActivity(context, ChatActivity.class) && message.getContactId().equals(MainApplication.getCurrentChatId())){
					return;
				}
				chatPerson =  new Person();
				chatPerson.setUserId(message.getContactId());
				// The name comes from the nickname, then the username, then "佚名". An unknown
				// sender triggers the remote lookup instead.
				ImUserInfo userInfo = ContactsView.findImUserInfo(message.getContactId());
            	if(null != userInfo) {
            		if(!TextUtils.isEmpty(userInfo.nickname)) {
            			chatPerson.setName(userInfo.nickname);
					}
					else if(!TextUtils.isEmpty(userInfo.username)) {
            			chatPerson.setName(userInfo.username);
					}
            		else {
            			chatPerson.setName("佚名");
					}
            	} else {
                	enabled = false;
                	requestUserName(context, message.getContactId());
               }
				if(enabled) handler.sendEmptyMessage(0);
                   
			}
			// This targets ChatActivity for group messages as well as direct ones.
			if(enabled) handler.sendEmptyMessage(1);
			
		} else {
			return;
		}

		if(enabled) handler.sendEmptyMessage(2);
	}
	
	/**
	 * Created with the default constructor, so it runs on the looper of the thread that built the
	 * receiver. Messages posted in one onReceive are handled in order 0, 1, 2.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				chatPerson.setIsGroup(false);
				intent.putExtra("chat_person", chatPerson);
				tickerText = "收到一条" + chatPerson.getName() + "消息";
				contentTitle = "来自 " + chatPerson.getName() + " 的消息";
				break;
			case 1:
				intent.setClass(context, ChatActivity.class);
				break;
			case 2:
				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				
				// The PendingIntent starts an activity from a non-activity context, which requires
				// a new task. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an
				// earlier matching pending intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification notification = new Notification(R.drawable.app_icon, tickerText,
						System.currentTimeMillis());
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(context, contentTitle, contentText,
						contentIntent);
				// The id is a constant, so each new notification replaces the one shown before.
				nm.notify(R.drawable.ic_notify, notification);
				break;
			case 3:
				System.out.println("走到这了哈哈哈哈哈哈哈");
				// Runs after a successful name lookup and does the work of 0, 1 and 2 in one
				// message, then lifts the suppression.
				chatPerson.setIsGroup(false);
				intent.putExtra("chat_person", chatPerson);
				tickerText = "收到一条" + chatPerson.getName() + "消息";
				contentTitle = "来自 " + chatPerson.getName() + " 的消息";
				intent.setClass(context, ChatActivity.class);
				NotificationManager nmm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntentt = PendingIntent.getActivity(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification noti = new Notification(R.drawable.app_icon, tickerText,
						System.currentTimeMillis());
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				noti.setLatestEventInfo(context, contentTitle, contentText,
						contentIntentt);
				nmm.notify(R.drawable.ic_notify, noti);
				enabled = true;
				break;
			}
		};
	};
	
	//请求用户昵称
    private void requestUserName(final Context context, String uuid){
        System.out.println("走到这了--------message.getContactId()="+uuid);
		ApiRequest<UserInfoResponse> request = UserApi.getUserInfo(uuid);
		request.setCallback(new ResponseCallback<UserInfoResponse>() {
			@Override
			public void callback(String url, UserInfoResponse object,
									ResponseStatus status) {
				if (getAbort()) {
					enabled = true;
					return;
				}

				if (object == null || status.getCode() != 200) {
					enabled = true;
					return;
				}
				String nickName = object.user_info.nickname;
				if (TextUtils.isEmpty(nickName)) {
					nickName = object.user_info.username;
				}
				System.out.println("走到这了--------nickname="+nickName);
				chatPerson.setName(nickName);
				handler.sendEmptyMessage(3);
			}
		});
		request.execute(new ViewFinder(context), -1);
    }
    
}
