/*
 * Listens for new-message and delivery broadcasts and reloads the bound ChatActivity's message
 * list only when the event concerns the conversation that activity is showing. Both paths compare
 * against the activity's current person id; a group is matched by the sender-id extra equal to the
 * group id, and a delivery is matched by looking up the message and comparing its contact id.
 */
package com.calnovan.client.view.im.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calnovan.imsdk.entity.Message;

import unnamed.ImSdkManager;

public class ChangeReceiver extends BroadcastReceiver{
	
	private ChatActivity activity;
	
	public ChangeReceiver(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("imdebug", "ChatActivity.ChangeReceiver : " + intent);
		// Read once per broadcast, so the activity's person must already be set before the
		// receiver is registered.
		String curUID = activity.person.getUserId();
		if("com.calnovan.im.newmessage".equals(intent.getAction())){
			if(activity.person.isGroup()){
				if(curUID.equals(intent.getStringExtra("msgsenderid"))){//接收新消息的群id与这里ChatActivity中群id一致，就loadMessage；
					activity.loadMessages(false);
				}
			}else {
				String msgFrom = intent.getStringExtra("msgsenderid");
				// The current user's own id is also accepted, so messages sent from this device
				// refresh the list too.
				if(ImSdkManager.getInstance().getCurrentUserId().equals(msgFrom) || curUID.equals(msgFrom)){//The new message receiving contact is the same with current contact.
					activity.loadMessages(false);
				}
			}
		}else if("com.calnovan.im.delivery".equals(intent.getAction())){
			String msgID = intent.getStringExtra("msgid");
			if(!TextUtils.isEmpty(msgID)){
				// The intent carries only the id, so the message is fetched from the SDK to learn
				// which conversation it belongs to.
				Message m = ImSdkManager.getInstance().getMessageManager().getMessage(msgID);
				if(m != null && m.getContactId().equals(curUID)){//The delivered message belongs to the current conversation, so refresh the list.
					activity.loadMessages(false);
				}
			}
		}
	}
}
