package com.calnovan.client.view.im.chat;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.UserInfoLstResponse;
import com.calnovan.client.view.im.IMHomeActivity;
import com.calnovan.client.view.im.contacts.ContactsView;
import com.calnovan.client.view.im.entity.Person;
import com.calnovan.imsdk.entity.Contact;
import com.calnovan.imsdk.entity.Group;
import com.calnovan.imsdk.entity.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityStack;
import unnamed.ChatItem;
import unnamed.ChatItemComparator;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImSdkManager;
import unnamed.ImUserInfo;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;
import unnamed.ImageUrls;

/**
 * @description 聊天
 */
public class ChatView extends LinearLayout implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {
 	private Context context;
	private IMHomeActivity homeActivity;
	
	private ListView listView;

	private ConversationAdapter adapter;
	
	private List<ChatItem> items = new ArrayList<ChatItem>();
	
	private ImageOptions defaultPic;
	
	private static Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

	@SuppressWarnings("deprecation")
	public ChatView(Context context) {
		super(context);
		this.context = context;
		homeActivity = (IMHomeActivity) context;
		inflate(context, R.layout.view_conversation, this);
		
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		defaultPic = ImageLoader.createOptions(R.drawable.default_user_pic);
		
		homeActivity.getLoaderManager().initLoader(0, null, this).forceLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ChatItem item = adapter.getConversation(position);
		
		Intent intent = new Intent(homeActivity, ChatActivity.class);
		if(item.getMessage().isGroupMsg()){
			intent.putExtra("group_chat", true);
			Group g = ImSdkManager.getInstance().getGroupManager().getGroup(item.getMessage().getGroupID());
			if(g == null){
				String groupid = item.getMessage().getGroupID();
				String name = ImSdkManager.getInstance().getGroupManager().getGroupName(groupid);
				g = new Group(groupid, name, "", "", 0, false, false, "");
			}else{
				//群里面的其他成员
				intent.putExtra("ismember", true);
			}
			intent.putExtra("chat_person", g);
		}else {
			Person p = new Person();
			p.setUserId(item.getMessage().getContactId());
			p.setName(item.getName());
			p.setIsGroup(false);
			intent.putExtra("chat_person", p);
		}
		homeActivity.startActivity(intent);
	}
	

	@Override
	public Loader<List<ChatItem>> onCreateLoader(int id, Bundle args) {
		return new ConversationLoader(homeActivity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showConversations(loader, (List<ChatItem>) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
	static class ConversationLoader extends AsyncTaskLoader<List<ChatItem>> {
		
		public ConversationLoader(Context context) {
			super(context);
		}

		@Override
		protected void onStartLoading() {
			forceLoad();
		}

		@Override
		public List<ChatItem> loadInBackground() {
			return buildConversations();
		}

		
		public List<ChatItem> buildConversations(){
			ImSdkManager engine = ImSdkManager.getInstance();
			Log.e("imdebug","engine = " + engine + ", msgmgr = " + engine.getMessageManager() + ", contMgr = " + engine.getContactManager());
			List<Message> message = engine.getMessageManager().getLatestMessages();
			List<Contact> pers = engine.getContactManager().getContacts();
			
			Map<String, String> contactsMap = new HashMap<String, String>();
			if(pers != null){
				for(Contact c : pers){
					contactsMap.put(c.getContactId(), c.getContactName());
				}
			}
			List<Group> groups = engine.getGroupManager().getGroups();
			if(groups != null){
				for (Group g : groups) {
					contactsMap.put(g.getGroupId(), g.getGroupName());
				}
			}
			
			List<ChatItem> result = new ArrayList<ChatItem>();
			if(message != null){
				for(int i=0; i<message.size(); i++){
					Message m = message.get(i);
					String name = contactsMap.get(m.getContactId());
					if(m.isGroupMsg() && TextUtils.isEmpty(name)){
						name = engine.getGroupManager().getGroupName(m.getContactId());
					}
					ChatItem item = new ChatItem(name, m);
					result.add(item);
					
					unreadCounts.put(m.getContactId(), Integer.valueOf(engine.getMessageManager().getUnreadCount(m.getContactId())));
				}
			}

			Log.e("imdebug"," loadInBackground  message: " + (message != null ? message.size() : null));

			return result;
		}
	}

	class ConversationAdapter extends BaseAdapter {
		ViewFinder viewHelper = new ViewFinder(homeActivity);
		
		@Override
		public Object getItem(int position) {
			return getConversation(position);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		public ChatItem getConversation(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatItem mContent = items.get(position);
			convertView = viewHelper.inflate(convertView, R.layout.view_conversation_item, parent);
			viewHelper.recycle(convertView);
			
			ImUserInfo imUserInfo = ContactsView.findImUserInfo(mContent.getMessage().getContactId());
			if(imUserInfo != null && imUserInfo.avatar != null){
				Log.e("imdebug", "ChatView ListAdapter " + position + ": " + imUserInfo.name + " -- " + imUserInfo.avatar);
				String url = ImageUrls.getImageUrl(10, false, imUserInfo.avatar);
				ImageLoader.display(viewHelper.id(R.id.icon), url, defaultPic, new boolean[0]);
			}else {
				Log.e("imdebug", "ChatView ListAdapter " + position + " default_user_pic");
				viewHelper.id(R.id.icon).image(R.drawable.default_user_pic);
			}

			viewHelper.id(R.id.name).text(mContent.getName());
			viewHelper.id(R.id.content).text(mContent.getMessage().getMessageBody());
			viewHelper.id(R.id.time).text(ActivityStack.formatTime(mContent.getMessage().getCreateDataTime()));
			
			int unreadCnt = unreadCounts.get(mContent.getMessage().getContactId());
			if(unreadCnt > 0){    
				viewHelper.id(R.id.remain_count).visible();
				if(unreadCnt < 10){
					viewHelper.id(R.id.remain_count_10).visible();
					viewHelper.id(R.id.remain_count_100).gone();
					viewHelper.id(R.id.remain_count_plus).gone();
					viewHelper.id(R.id.remain_count).text(""+unreadCnt);
				}else if(unreadCnt >= 10 && unreadCnt < 100){
					viewHelper.id(R.id.remain_count_10).gone();
					viewHelper.id(R.id.remain_count_100).visible();
					viewHelper.id(R.id.remain_count_plus).gone();
					viewHelper.id(R.id.remain_count).text(""+unreadCnt);
				}else {
					viewHelper.id(R.id.remain_count_10).gone();
					viewHelper.id(R.id.remain_count_100).gone();
					viewHelper.id(R.id.remain_count_plus).visible();
					viewHelper.id(R.id.remain_count).text("99+");
				}
			}else {
				viewHelper.id(R.id.remain_count_10).gone();
				viewHelper.id(R.id.remain_count_100).gone();
				viewHelper.id(R.id.remain_count_plus).gone();
				viewHelper.id(R.id.remain_count).gone();
			}
			return convertView;
		}
		
		final class ItemHolder {}
		
	}
	
	
	public void reload(){
		homeActivity.getLoaderManager().restartLoader(0, null, this).forceLoad();
	}
	
	public void showConversations(Loader<List<ChatItem>> loader, final List<ChatItem> message){
		Log.e("imdebug"," onPostExecute  message: " + (message != null ? message.size() : null));
		if (message != null) {
			StringBuilder sb = new StringBuilder();
			// Collect the contacts whose display name is still unknown
			for (ChatItem item : message) {
				if (TextUtils.isEmpty(item.getName()) || item.getName().equals(item.getMessage().getContactId())) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(item.getMessage().getContactId());
				}
			}
			
			if (sb.length() > 0) {
			UserApi.getUserInfoList(sb.toString()).setCallback(new ResponseCallback<UserInfoLstResponse>() {
					
					@Override
					public void callback(String api, UserInfoLstResponse object, ResponseStatus status) {
						handleUserInfo(api, object, status);
					}
					
					public void handleUserInfo(String api, UserInfoLstResponse object, ResponseStatus status) {
						if (object == null || object.user_list == null) {
							ToastUtil.show(Toast.LENGTH_SHORT, "查找好友失败！");
							return;
						}
						
						List<UserInfo> user_list = object.user_list;
						for (UserInfo userInfo : user_list) {
							for (ChatItem item : message) {
								if (item.getMessage().getContactId().equalsIgnoreCase(userInfo.uuid)) {
									item.setName(TextUtils.isEmpty(userInfo.nickname) ? userInfo.username : userInfo.nickname);
								}
							}
							ContactsView.saveImUserInfo(userInfo);
							Log.e("imdebug","setImUserInfo " + userInfo.uuid + " phone=" + userInfo.phone_number + " nick=" + userInfo.nickname);
						}
						
						items.clear();
						items = message;
						Collections.sort(items,new ChatItemComparator());
						adapter.notifyDataSetChanged();
					}
				}).execute(new ViewFinder(context), new long[0]);
			} else {
				items.clear();
				items = message;
				Collections.sort(items,new ChatItemComparator());
				adapter.notifyDataSetChanged();
			}
		}
	}
}
