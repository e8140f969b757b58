/*
 * Shows the IM contact list: two fixed rows at the top open the group list and buddy requests,
 * followed by contacts sorted by the first letter of their pinyin name. ContactLoader, run as
 * loader id 1, counts unread buddy requests into the static unreadCount and turns SDK contacts
 * into Person rows. It also records ids that have no known name in the static pendingLookupIds.
 * onContactsLoaded either fetches those names through UserApi or goes straight to updateList,
 * which adds the fixed rows, sorts and hands the list to PersonAdapter. User info is cached as
 * JSON in preferences by saveImUserInfo and read back by findImUserInfo.
 */
package com.calnovan.client.view.im.contacts;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.UserInfoLstResponse;
import com.calnovan.client.view.im.IMContactsActivity;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.entity.Person;
import com.calnovan.client.view.im.group.GroupListActivity;
import com.calnovan.imsdk.entity.BuddyRequest;
import com.calnovan.imsdk.entity.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.ImUserInfo;
import unnamed.PersonAdapter;
import unnamed.ActivityStack;
import unnamed.ToastUtil;
import unnamed.PrefsUtil;
import unnamed.IMCallback;
import unnamed.ImSdkManager;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.UserApi;

public class ContactsView extends LinearLayout implements
		LoaderManager.LoaderCallbacks,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private ListView listView;
	private TextView letterHint;
	private SideBar sideBar;
	private PersonComparator pinyinComparator;
	private List<Person> contacts;
	private HashMap<String, Person> personsById;
	private PersonAdapter adapter;
	private IMContactsActivity activity;
	/**
	 * Unread buddy request count from the last load. It is static because the static ContactLoader
	 * sets it, and updateList reads it for the new friend label.
	 */
	private static int unreadCount = 0;
	private Context context;
	
	/**
	 * Comma-separated ids from the last load that had neither an SDK name nor a cached name.
	 * Written on the loader's background thread and read in onContactsLoaded.
	 */
	private static String pendingLookupIds = null;
	private String newFriendKey;
	private String myGroupKey;

	public ContactsView(Context context) {
		super(context);
		this.context = context;
		activity = (IMContactsActivity)context;
		inflate(context, R.layout.xy_im_layout_contacts, this);

		listView = (ListView)findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		letterHint = (TextView)findViewById(R.id.letter_hint);
		sideBar = (SideBar)findViewById(R.id.side_bar);
		sideBar.setTextView(letterHint);
		pinyinComparator = new PersonComparator();
		contacts = new ArrayList<Person>();
		personsById = new HashMap<String, Person>();
		adapter = new PersonAdapter(activity, contacts);
		listView.setAdapter(adapter);

		newFriendKey = activity.getString(R.string.new_friend_key);
		myGroupKey = activity.getString(R.string.my_group_key);
		// Turns the side bar's two special keys and "#" into single characters for the adapter's
		// section lookup. "#" becomes "~" to match contacts whose name doesn't start with A to Z;
		// a position of -1 leaves the scroll unchanged.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				if (letter.equals(newFriendKey)) {
					letter = "!";
				} else if (letter.equals(myGroupKey)) {
					letter = "\"";
				} else if (letter.equals("#")) {
					letter = "~";
				}
				int position = adapter.getPositionForSection(letter.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		// forceLoad starts the first load immediately; later reloads go through refresh, which
		// restarts the same loader id.
		activity.getLoaderManager().initLoader(1, null, this).forceLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// After sorting, the row with sort letters "!1" sits at 0 and the row with "!2" at 1. So 0
		// opens the group list, 1 opens the buddy request screen, and every other row is a contact
		// opened in chat.
		if (position == 0 || position == 1) {
			if (position == 0) {
				Intent intent = new Intent(activity, GroupListActivity.class);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, BuddyRequestActivity.class);
				activity.startActivity(intent);
				unreadCount = 0;
				if (unreadCount > 0) {
					LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
					lbm.sendBroadcast(new Intent("contacts_update"));
					unreadCount = 0;
				}
			}
		} else {
			Person p = adapter.getPerson(position);
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("chat_person", p);
			activity.startActivity(intent);
		}
	}

	public void updateList(List<Person> contacts) {

		// A new list is built on each call, so the two header rows are added once per update and
		// never pile up.
		List<Person> list = new ArrayList<Person>();

		Person person = new Person();
		String letterHint = activity.getString(R.string.new_friend);
		if (unreadCount > 0) {
			// With 3 unread requests the label becomes the new friend string followed by " (3)";
			// with none it stays plain.
			letterHint += " (" + unreadCount + ")" ;
		}
		person.setName(letterHint);
		// Under String.compareTo, '!' orders before 'A' to 'Z' and '~', so "!1" and then "!2" keep
		// these rows first.
		person.setSortLetters("!2");
		list.add(0, person);

		person = new Person();
		letterHint = activity.getString(R.string.my_group);
		person.setName(letterHint);
		person.setSortLetters("!1");
		list.add(0, person);

		if(contacts!=null)
			list.addAll(contacts);
		// Collections.sort is stable, so contacts sharing a sort letter keep the order the loader
		// produced.
		Collections.sort(list, pinyinComparator);
		this.contacts.clear();
		this.contacts = list;
		adapter.updateData(this.contacts);
	}


	@Override
	public Loader<List<Person>> onCreateLoader(int id, Bundle args) {
		return new ContactLoader(activity);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onContactsLoaded(loader, (List<Person>) data);
	}
	
	public void onContactsLoaded(Loader<List<Person>> loader, final List<Person> data) {
        Log.e("imdbg", "contacts load finished : " + (data==null?null:data.size()));
	    // The network is used only when the loader left ids to look up. Otherwise the list shows
	    // at once, and a null data list is treated by updateList as no contacts.
	    if(data != null && !TextUtils.isEmpty(pendingLookupIds)){
			UserApi.getUserInfoList(pendingLookupIds)
					.setCallback(new ResponseCallback<UserInfoLstResponse>() {
						@Override
						public void callback(String url, final UserInfoLstResponse object, ResponseStatus status) {
							if (object != null && object.user_list!=null) {
								List<UserInfo> userInfos = object.user_list;

								for(UserInfo userInfo:userInfos){
									for(Person p : data){
											if(p.getUserId().equalsIgnoreCase(userInfo.uuid)){
												// Uses the nickname whenever it is non-null,
												// otherwise the username.
												p.setName(userInfo.nickname!=null?userInfo.nickname:userInfo.username);
											}
									}

									saveImUserInfo(userInfo);
									Log.e("imdbg", "setImUserInfo " + userInfo.uuid+" phone="+userInfo.phone_number+" nick="+userInfo.nickname);
								}
								updateList(data);
							}else{
								ToastUtil.show(Toast.LENGTH_SHORT, "查找好友失败！");
							}
						}
					})
					.execute(new ViewFinder(context));
        }else{
	        updateList(data);
        }
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	public void refresh() {
		Log.e("imdbg", "ContactsView.dataChanged()");
		// restartLoader discards the previous loader's data, and forceLoad makes the new one run
		// right away.
		activity.getLoaderManager().restartLoader(1, null, this).forceLoad();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		// Positions 0 and 1 are the fixed header rows, so only contacts can be deleted; returning
		// false for the headers leaves their long press unhandled.
		if (pos>1) {
			Person p = adapter.getPerson(pos);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("确定要删除 " + p.getName() + " 吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final ProgressDialog dialog1 = new ProgressDialog(activity);
					dialog1.setMessage("正在操作，请稍候....");
					dialog1.show();
					ImSdkManager.getInstance().getContactManager().deleteContact(p.getUserId(), new IMCallback() {
						@Override
						public void onProgress(int errorcode) throws RemoteException {
						}

						@Override
						public void onSuccess(String s) throws RemoteException {
							dialog1.dismiss();
							// Reloading through the loader drops the deleted contact from the
							// list.
							refresh();
							Toast.makeText(activity, "删除成功--", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(int i, String s) throws RemoteException {
							dialog1.dismiss();
							Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
		return pos>1;
	}

	/**
	 * Reads the JSON stored under the uuid in the im_contacts preferences. A missing or empty
	 * entry returns null; otherwise Gson rebuilds the ImUserInfo.
	 */
	public static ImUserInfo findImUserInfo(String uuid){
		String userinfo = PrefsUtil.getString("im_contacts", uuid, "");
		if(TextUtils.isEmpty(userinfo)){
			return null;
		}else {
			ImUserInfo imUserInfo = new Gson().fromJson(userinfo, ImUserInfo.class);
			return imUserInfo;
		}
	}
	public  static void saveImUserInfo(UserInfo userInfo){
		ImUserInfo imUserInfo = new ImUserInfo(userInfo);
		// Overwrites any earlier entry for the same uuid, so the newest lookup wins.
		PrefsUtil.putString("im_contacts", userInfo.uuid, new Gson().toJson(imUserInfo));
	}

	static class ContactLoader extends AsyncTaskLoader {
		public ContactLoader(Context context) {
			super(context);
		}

		@Override
		protected void onStartLoading() {
			// Forces a load every time loading starts, since this loader keeps no result to
			// redeliver.
			forceLoad();
		}

		@Override
		public Object loadInBackground() {
			return loadContacts();
		}

		public List<Person> loadContacts() {
			ImSdkManager engine = ImSdkManager.getInstance();

			// Counts requests not yet read; BuddyRequestActivity marks all loaded requests read,
			// so the count falls after a visit there and a reload.
			List<BuddyRequest> requests = engine.getContactManager().getBuddyRequests();
			int cnt = 0;
			for (BuddyRequest request : requests) {
					if (!request.isRead()) {
						cnt++;
				}
			}
			unreadCount = cnt;
			
			List<Contact> contacts = engine.getContactManager().getContacts();

            Log.e("imdbg", "Contact load : " + (contacts==null?null:contacts.size()));
            String myJid = engine.getMyJid();

			List<Person> result = null;
			if (contacts != null) {
				result = new ArrayList<Person>();
				StringBuilder  sb = new StringBuilder("");
				for (Contact c : contacts) {
					 // The user's own jid is left out of the list.
					 if(!c.getContactId().equals(myJid)) {
						 Log.e("imdbg", "Id=" + c.getContactId() + " Name=" + c.getContactName());
						 Person person = new Person();
						 person.setUserId(c.getContactId());
						 // Name resolution uses the SDK name first, then the cached user info,
						 // whose name is also written back to the SDK with remarkContact. Failing
						 // both, the id is shown as the name and queued in sb for a network
						 // lookup.
						 if(TextUtils.isEmpty(c.getContactName())){
							 ImUserInfo imUserInfo = findImUserInfo(c.getContactId());

							 if(imUserInfo!=null&&!TextUtils.isEmpty(imUserInfo.name)){
								 person.setName(imUserInfo.name);

								 Log.d("imdbg", "remarkContact id="+c.getContactId()+" name="+imUserInfo.name);
								 engine.getContactManager().remarkContact(c.getContactId(), imUserInfo.name, new IMCallback() {
									 @Override
									 public void onProgress(int i) throws RemoteException {
								    Log.d("imdbg", "remarkContact progress");
									 }

									 @Override
									 public void onSuccess(String s) throws RemoteException {
								    Log.d("imdbg", "remarkContact success");
									 }

									 @Override
									 public void onError(int i, String s) throws RemoteException {
								    Log.d("imdbg", "remarkContact fail");
									 }
								 });
							 }else{
								 if(sb.length()>0){
									 sb.append(",");
								 }
								 sb.append(c.getContactId());
								 person.setName(c.getContactId());
							 }
						 }else{
							 person.setName(c.getContactName());
						 }

						 String pinyin = ActivityStack.toPinyin(person.getName());
						 // The first pinyin letter decides the section; for example, pinyin
						 // starting with "zh" gives "Z". Anything outside A to Z, such as a digit,
						 // sorts under "~", after all letters.
						 String sortString = pinyin.substring(0, 1).toUpperCase();

						 if (sortString.matches("[A-Z]")) {
							 person.setSortLetters(sortString.toUpperCase());
						 } else {
							 person.setSortLetters("~");
						 }

						 result.add(person);
					 }
				}

				// Set even when sb is empty, which clears earlier pending ids; a null contact list
				// leaves the old value in place.
				pendingLookupIds = sb.toString();
			}
			return result;
		}
	}

	class PersonComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Person person1 = (Person)o1;
			Person person2 = (Person)o2;
			// Only sort letters are compared, not names, so order within one letter comes from the
			// input order.
			return person1.getSortLetters().compareTo(person2.getSortLetters());
		}
	}
}
