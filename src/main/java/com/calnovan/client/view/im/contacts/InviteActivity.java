/*
 * Shows a contact picker that serves three jobs: creating a group chat, adding members to an
 * existing group, or removing members from it. onCreate picks the mode from the intent extras and
 * starts a background loader. The loader returns contacts or group members, and showPersons fills
 * in missing names from a local cache or a server lookup before sorting and showing them. Pressing
 * the invite button starts a fresh HandlerThread whose handler runs the SDK calls: code 1 creates
 * a group and then chains to 4 with the new id, 4 invites the selection, and 5 removes it. Each
 * result goes back to uiHandler as 2 (success), 3 (error) or 6 (no network or no current user).
 */
package com.calnovan.client.view.im.contacts;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.AsyncTaskLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.UserInfoLstResponse;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.entity.Person;
import com.calnovan.imsdk.entity.Contact;
import com.calnovan.imsdk.entity.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.ImUserInfo;
import unnamed.PersonAdapter;
import unnamed.ActivityStack;
import unnamed.ToastUtil;
import unnamed.IMCallback;
import unnamed.ImSdkManager;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.Logger;
import unnamed.UserApi;

/**
 * 
 * 目前该类为三个业务模版：
 * <ul>
 * <li>1  创建群
 * <li>2  向群中添加群成员
 * <li>3  删除群成员（管理员操作）
 * </ul>
 */
public class InviteActivity extends Activity implements
		LoaderManager.LoaderCallbacks<List<Person>>, View.OnClickListener {

	/**
	 * Tag passed to Logger.error when an SDK call or the invite setup throws.
	 */
	private final static String TAG = InviteActivity.class.getSimpleName();

	private ListView listView;
	private SideBar sideBar;
	private TextView sideBarLetter;
	private SearchView searchView;
	private Button inviteButton;
	private ImageView backButton;
	private TextView titleView;

	private PersonAdapter adapter;

	/** 当前模版  1 新建群、2 向群添加成员、3 删除群成员 */
	private int inviteMode = -1;

	/** 侧边栏中对应 '!' 的分区文本 */
	private String starSection;
	/** 侧边栏中对应 '"' 的分区文本 */
	private String quoteSection;

	/**
	 * Full loaded list; showPersons replaces it as a whole, and filterPersons always filters from
	 * it rather than from what the adapter currently shows.
	 */
	private List<Person> persons = new ArrayList<Person>();
	private ImSdkManager imSdk;
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt on every invite click and bound to that click's own HandlerThread; the create-group
	 * callback posts back into it so the invite step runs on the same thread.
	 */
	private Handler backgroundHandler;
	private Handler uiHandler;
	private Toast toast;
	/**
	 * Only built when a group is present and the "memberSet" extra was supplied; the adapter
	 * receives it so it can tell existing members apart.
	 */
	private Set<String> memberSet;

	/**
	 * Deserialized from the "group_info" extra; when it is null the mode is forced to 1 further
	 * down.
	 */
	private Group group;
	private PersonComparator personComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.im_activity_contacts_invite);

		inviteButton = (Button) this.findViewById(R.id.btn_invite);
		inviteButton.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.person_list);
		sideBarLetter = (TextView) this.findViewById(R.id.sideslip_letter_id);
		sideBar = (SideBar) this.findViewById(R.id.sideslip_bar_id);
		sideBar.setLetterView(sideBarLetter);
		findViewById(R.id.sideslip_search_bar).setVisibility(View.VISIBLE);
		searchView = (SearchView) findViewById(R.id.sideslip_search_view);
		backButton = (ImageView) this.findViewById(R.id.btn_title_left);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.title_content);
		findViewById(R.id.title_right).setVisibility(View.VISIBLE);
		findViewById(R.id.title_right_purple).setVisibility(View.GONE);

		personComparator = new PersonComparator();
		imSdk = ImSdkManager.getInstance();

		adapter = new PersonAdapter(this, persons);

		group = (Group) getIntent().getSerializableExtra("group_info");
		String action = getIntent().getStringExtra("invite_action");
		// With no action the mode is 1, "invite_add" gives 2, and any other string gives 3; for a
		// non-owner the delete case only shows a toast and does not block the screen.
		if (action == null) {
			inviteMode = 1;
		} else if (action.equals("invite_add")) {
			inviteMode = 2;
		} else {
			inviteMode = 3;
			titleView.setText("删除群成员");
			if (group != null && !group.getOwnerId().equals(imSdk.getCurrentUserId())) {
				toast = Toast.makeText(this, "您不是管理员，不能删除群成员", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
        
		// Without a group the mode is reset to 1 even if add or delete was asked for, so the
		// branches that call group.getGroupId() are only reached when a group exists.
		if (group != null) {
            List<String> members = getIntent().getStringArrayListExtra("memberSet");
            if (members != null) {
                memberSet = new HashSet<String>();
                for(String str: members) {
                    memberSet.add(str);
                }
                System.err.println(" group members = " +  memberSet.toString());
                adapter.setMemberSet(memberSet);
            }
        } else {
            inviteMode = 1;
        }

		// Id 2 must match the check in onCreateLoader; forceLoad is needed because a plain
		// AsyncTaskLoader does nothing in onStartLoading, so initLoader alone would never load.
		getLoaderManager().initLoader(2, null, this).forceLoad();

		System.err.println(" invite mode = " + inviteMode);
		// 设置模式 : 创建聊天、添加成员、删除成员
		adapter.setInviteMode(inviteMode);
		listView.setAdapter(adapter);

		starSection = getString(R.string.contacts_sidebar_section_star);
		quoteSection = getString(R.string.contacts_sidebar_section_quote);

		progressDialog = new ProgressDialog(this);

		// Chooses the progress text by mode: 1 gives create, 2 gives add, and anything else gives
		// delete; the same three-way choice is repeated for the done and error toasts.
		int msg = inviteMode == 1 ? //
				R.string.progress_message_invite_create : //
				(inviteMode == 2 ? //
						R.string.progress_message_invite_add : //
						R.string.progress_message_invite_del);
		progressDialog.setMessage(getString(msg));
		progressDialog.setCancelable(false);

		sideBar.setOnLetterChangedListener(new SideBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String s) {
				// Sidebar labels are mapped to the sort letters that setSortLetter and the data
				// use: the star section becomes '!', the quote section '"', and "#" becomes '~',
				// which is the letter given to every name that does not start with A–Z.
				if (s.equals(starSection)) {
					s = "!";
				} else if (s.equals(quoteSection)) {
					s = "\"";
				} else if (s.equals("#")) {
					s = "~";
				}

				// The adapter looks up the first row whose section matches this character; -1
				// means no such section, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		// 添加模糊查询功能
		searchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The query is trimmed and lowercased; an empty result is passed on unchanged so
				// that filterPersons shows the whole list again.
				String filterStr = s.toString().trim();
				if (!TextUtils.isEmpty(filterStr)) {
					filterStr = filterStr.toLowerCase(Locale.getDefault());
				}
				filterPersons(filterStr);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Bound to the main looper so that the background thread's results can touch the dialog
		// and toasts; it must exist before any invite click sends it messages.
		uiHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Success: the toast text follows the mode, and the screen closes.
				case 2: {
					progressDialog.dismiss();

					int msg2 = inviteMode == 1 ? //
							R.string.progress_message_invite_create_done : //
							(inviteMode == 2 ? //
									R.string.progress_message_invite_add_done : //
									R.string.progress_message_invite_del_done);
					toast = Toast.makeText(InviteActivity.this, msg2,
							Toast.LENGTH_SHORT);
					toast.show();
					finish();
					break;
				}
				// Failure: the screen stays open with the selection kept, so the user can try
				// again.
				case 3: {
					progressDialog.dismiss();
					int msg2 = inviteMode == 1 ? //
							R.string.progress_message_invite_create_err : //
							(inviteMode == 2 ? //
									R.string.progress_message_invite_add_err : //
									R.string.progress_message_invite_del_err);
					toast = Toast.makeText(InviteActivity.this, msg2,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
				// Sent when the network is down or no current user id is available, before any SDK
				// call is made.
				case 6: {
					progressDialog.dismiss();
					toast = Toast.makeText(InviteActivity.this,
							R.string.im_progress_message_zero, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
				}
			}
		};
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is dismissed so it is not left showing once the activity is no longer
		// visible.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * 监听返回键，当SearchView非空时，将其置空
	 */
	@Override
	public void onBackPressed() {
		// The first back press clears a non-empty search; only a press with an empty search leaves
		// the screen.
		if (TextUtils.isEmpty(searchView.getText())) {
			super.onBackPressed();
		} else {
			searchView.setText("");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left: // 监听返回键
			// The title back button calls the superclass directly, so it leaves even when the
			// search box holds text.
			super.onBackPressed();
			break;
		case R.id.btn_invite: {

			// The dialog is shown before the selection is checked, so every early exit below must
			// dismiss it itself.
			progressDialog.show();
			try {
				// One thread per click; cases 4 and 5 end by calling thread.quit() on every path
				// they take.
				HandlerThread thread = new HandlerThread("backgroud");
				thread.start();
				backgroundHandler = new Handler(thread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						// msg.obj carries the group name. createGroup is asynchronous, and on
						// success it posts code 4 with the new group id back to this handler, so
						// creation and invitation run in order on the same thread.
						case 1: { // 创建房间

							String groupName = msg.obj.toString();
							if (!ActivityStack.isNetworkAvailable(getApplicationContext())
									|| imSdk.getCurrentUserId() == null) {
								uiHandler.sendEmptyMessage(6);
								break;
							}

							String myName = PreferenceManager
									.getDefaultSharedPreferences(
											InviteActivity.this).getString(
											"current_user_name", "");
							System.err.println(" -------------  groupName = "
									+ groupName + ",  myName = " + myName);
							imSdk.getGroupManager().createGroup(groupName,
									"", true, true, new IMCallback() {
										@Override
										public void onSuccess(String groupId)
												throws RemoteException {
											Message.obtain(backgroundHandler, 4,
													groupId).sendToTarget();
										}

										@Override
										public void onError(int errorCode,
												String errMsg)
												throws RemoteException {
											uiHandler
													.sendEmptyMessage(3);
										}

										@Override
										public void onProgress(int progress)
												throws RemoteException {
										}
									});
							break;
						}
						// 邀请入群
						case 4: {
							// In this case msg.obj is a group id, either from createGroup's
							// callback or from group.getGroupId() in mode 2.
							String groupName = msg.obj.toString();
							System.err
									.println(" -----------------invite member--------------------");

							if ((!ActivityStack.isNetworkAvailable(getApplicationContext()))
									|| TextUtils.isEmpty(imSdk.getCurrentUserId())) {
								System.err
										.println("   invite env err  -------------------------------");

								uiHandler.sendEmptyMessage(6);
								thread.quit();
								break;
							}

							try {
								// The array is sized exactly to the selection, so toArray fills it
								// in place instead of allocating a new one.
								String[] s = new String[adapter.getSelectedIds()
										.size()];
								imSdk.getGroupManager()
										.inviteMembers(groupName, adapter.getSelectedIds()
												.toArray(s), "邀请您加入群", null);
							} catch (Exception e) {
								Logger.error(
										TAG, "", e);
								System.err
										.println("   invite err -------------------------------");
								uiHandler.sendEmptyMessage(3);
								thread.quit();
								break;
							}

							System.err
									.println("   invite done -------------------------------");

							// Success is reported before ChatActivity is opened for the new group;
							// in mode 1 the value passed is the group id returned by createGroup.
							uiHandler.sendEmptyMessage(2);
							if (inviteMode == 1) {
								ChatActivity.startGroupChat(InviteActivity.this, groupName);
							}

							thread.quit();
							break;
						}
						// 删除群成员
						case 5: {
							String groupName = msg.obj.toString();

							if (!ActivityStack.isNetworkAvailable(getApplicationContext())
									|| imSdk.getCurrentUserId() == null) {
								uiHandler.sendEmptyMessage(6);
								thread.quit();
								break;
							}

							try {
								Set<String> set = adapter
										.getSelectedIds();
								// Members are removed one at a time; if one call throws, the loop
								// stops, code 3 is reported, and the removals already made are
								// left in place.
								for (String userName : set) {
									imSdk.getGroupManager().removeMember(groupName,
											userName, "", null);
								}
							} catch (Exception e) {
								Logger.error(
										TAG, "", e);
								uiHandler.sendEmptyMessage(3);
								thread.quit();
								break;
							}
							uiHandler.sendEmptyMessage(2);
							thread.quit();
							break;
						}
						}
					}
				};

				// Mode 1: no selection shows a toast, one selected contact opens a one-to-one chat
				// without creating a group, and two or more build a group name and send code 1.
				if (inviteMode == 1) {
					System.err
							.println("----------------创建群------------------");
					if (adapter.getSelectedIds().size() <= 0) {
						progressDialog.dismiss();
						ToastUtil.showToast(Toast.LENGTH_SHORT, "未选取好友！");
						break;
					}
					if (adapter.getSelectedIds().size() == 1) {
						System.err
								.println("----------------直接聊天------------------");
						Person person = null;
						String userName = adapter.getSelectedIds().iterator()
								.next();
						// Scans the adapter rows and stops at the first whose user id matches the
						// selected id, ignoring case.
						for (int i = 0; i < adapter.getCount(); i++) {
							person = adapter.getPerson(i);
							if (person.getUserId()
									.equalsIgnoreCase(userName))
								break;
						}
						if (person != null) {
							Intent intent = new Intent(InviteActivity.this,
									ChatActivity.class);
							intent.putExtra("chat_person",
									person);
							startActivity(intent);
						}
					} else {

						String groupName = "";
						// 以列表中前两人的名字拼成群名
						for (int i = 0; i < 2; i++) {
							if (i > 0) {
								groupName += ",";
							}
							// For example, rows "Amy", "Bob" and "Cal" give "Amy,Bob...群"; with
							// exactly two rows no "..." is added.
							groupName += adapter.getPerson(i).getName();
						}
						if (adapter.getCount() > 2) {
							groupName += "...";
						}
                        groupName += "群";

						Message.obtain(backgroundHandler, 1, groupName)
								.sendToTarget();
					}

				} else if (inviteMode == 2) {
					System.err
							.println("----------------添加群成员------------------");
					// Mode 2 skips creation and goes straight to the invite step with the existing
					// group id.
					Message.obtain(backgroundHandler, 4, group.getGroupId())
							.sendToTarget();
				} else {
					System.err
							.println("————————————————删除群成员——————————————————");
					Message.obtain(backgroundHandler, 5, group.getGroupId())
							.sendToTarget();
				}

			} catch (Exception e) {
				// Any exception while setting up the thread or dispatching is reported with the
				// login-related message, and the dialog is closed.
				Logger.error(TAG, "", e);
				toast = Toast.makeText(InviteActivity.this,
						R.string.progress_message_invite_create_login, Toast.LENGTH_SHORT);
				toast.show();
				progressDialog.dismiss();
			}

			// Reached after the work has been dispatched, not after it finishes, so the caller
			// sees changed=true even if the SDK call later fails; the empty-selection break above
			// skips it.
			Intent intent = new Intent();
			intent.putExtra("changed", true);

			setResult(RESULT_OK, intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 排序并为ListView填充数据
	 */
	private void sortAndDisplay() {
		// Sorts the shared list in place by sort letter before handing it to the adapter.
		Collections.sort(persons, personComparator);
		adapter.updateList(persons);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterPersons(String filterStr) {
		List<Person> filterDateList = new ArrayList<Person>();

		// An empty query copies the full list. Otherwise a person is kept when the query appears
		// in the raw name or is a prefix of its pinyin, so "zh" can match a Chinese name whose
		// pinyin starts with those letters.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = new ArrayList<Person>(persons);
		} else {
			filterDateList.clear();
			for (Person sortModel : persons) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| ActivityStack.toPinyin(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		System.err.println(" ---filter Data ----- : " + filterStr + "   list.size = " + persons.size() +
				"   --" + filterDateList.size());
		// 根据a-z进行排序
		Collections.sort(filterDateList, personComparator);
		adapter.updateList(filterDateList);
	}

	@Override
	public Loader<List<Person>> onCreateLoader(int id, final Bundle args) {
		// Only loader id 2 is served; any other id gets no loader.
		if (id != 2)
			return null;
		return new AsyncTaskLoader<List<Person>>(InviteActivity.this) {
			@Override
			public List<Person> loadInBackground() {
				return loadPersons();
			}

			public List<Person> loadPersons() {
				List<Person> list = null;
				List<Contact> users = null;
				Set<String> set = new HashSet<String>();
				// Modes 2 and 3 first fetch the group's members; in mode 2 their ids go into the
				// set so that existing members are left out of the contact list.
				if (inviteMode != 1) {
					if (group == null) {
						return list;
					}
					users = imSdk.getGroupManager().getGroupMembers(
							group.getGroupId());

					Log
							.e(
									"imdev",
									"group members load : "
											+ (users == null ? null : users
													.size()));
					if (users != null) {
						for (Contact user : users) {
							set.add(user.getContactId());
						}
					}
				}

				// Modes 1 and 2 list contacts not already in the set; in mode 1 the set is empty,
				// so every contact is listed.
				if (inviteMode == 2
						|| inviteMode == 1) {
					users = imSdk.getContactManager().getContacts();
					Log
							.e(
									"imdev",
									"Contact load : "
											+ (users == null ? null : users
													.size()));
					if (users != null) {
						list = new ArrayList<Person>();
						for (Contact user : users) {
							if (!set.contains(user
									.getContactId())) {
								Person person = new Person();
								person.setUserId(user.getContactId());
								// Contacts without a name get no name or sort letter here;
								// showPersons fills both in later.
								if (!TextUtils.isEmpty(user.getContactName())) {
									person.setName(user.getContactName());
									setSortLetter(person);
								}
								list.add(person);
							}
						}
					}
				} else if (group.getOwnerId().equals(imSdk.getCurrentUserId())
						&& users != null) {
					// 排除群主自己，避免将其删除
					list = new ArrayList<Person>();
					for (Contact user : users) {
						if (!group.getOwnerId().equals(
								user.getContactId())) {
							Person person = new Person();
							person.setUserId(user.getContactId());
							if (!TextUtils.isEmpty(user.getContactName())) {
								person.setName(user.getContactName());
								setSortLetter(person);
							}
							list.add(person);
						}
					}
				}
				return list;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<Person>> loader, List<Person> data) {
		showPersons(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<List<Person>> arg0) {
	}

	/**
	 * Only rows with no name are touched. A local cache hit supplies the name and also stores it
	 * as the contact's remark; a miss falls back to the user id and collects that id for a server
	 * lookup. The list is shown right away when nothing needs looking up, or after the server
	 * reply arrives.
	 */
	public void showPersons(Loader<List<Person>> loader, final List<Person> data) {
		if (data != null) {
			StringBuilder sb = new StringBuilder("");
			for (Person person : data) {
				if (TextUtils.isEmpty(person.getName())) {
					ImUserInfo userInfo = ContactsView
							.findImUserInfo(person.getUserId());
					if (userInfo != null && !TextUtils.isEmpty(userInfo.name)) {
						// 服务器数据中有用户名，则设置person的用户名
						person.setName(userInfo.name);
						Log.d("imdev", "remarkContact id="
								+ person.getUserId() + " name=" + userInfo.name);
						// 服务器数据中有用户名，并且从联系人表中读取的该用户备注名为空，则把用户名设置成备注名
						imSdk.getContactManager().remarkContact(person.getUserId(), userInfo.name,
								new IMCallback() {
									@Override
									public void onSuccess(String userId)
											throws RemoteException {
										Log.d("imdev",
												"remarkContact success");
									}

									@Override
									public void onError(int errorCode, String errMsg)
											throws RemoteException {
										Log.d("imdev",
												"remarkContact fail");
									}

									@Override
									public void onProgress(int progress)
											throws RemoteException {
										Log.d("imdev",
												"remarkContact progress");
									}
								});
					} else {
						// 服务器数据中没有用户昵称，则设置person的用户名为ID
						person.setName(person.getUserId());
						// Ids are joined with commas, so ids "a1" and "b2" give "a1,b2".
						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append(person.getUserId());
					}
					setSortLetter(person);
				}
			}
			String uuids = sb.toString();
			Log.i("imdev", "InviteActivity onLoadFinished uuids=" + uuids);
			if (!TextUtils.isEmpty(uuids)) {
				UserApi.getUserInfoList(uuids).setCallback(new ResponseCallback<UserInfoLstResponse>() {
					@Override
					public void callback(String url, UserInfoLstResponse response,
							ResponseStatus status) {
						if (response != null && response.user_list != null) {
							List<UserInfo> userInfos = response.user_list;
							for (UserInfo userInfo : userInfos) {
								for (Person person : data) {
									if (person.getUserId()
											.equalsIgnoreCase(
													userInfo.uuid)) {
										// The name chosen is the nickname, then the username, then
										// the user id, whichever is non-empty first.
										person.setName(!TextUtils
												.isEmpty(userInfo.nickname) ? userInfo.nickname
												: !TextUtils
														.isEmpty(userInfo.username) ? userInfo.username
														: person.getUserId());
										setSortLetter(person);
									}
								}
								// Each returned record is saved to the local cache, so a later
								// load can find that name without asking the server.
								ContactsView.saveImUserInfo(userInfo);
								Log.e(
										"imdev",
										"setImUserInfo " + userInfo.uuid
												+ " phone=" + userInfo.phone_number
												+ " nick=" + userInfo.nickname);
							}
						}
						// This runs even when the response is null; the rows still show under
						// their ids, so the list is never left empty by a failed lookup.
						persons.clear();
						persons = data;
						sortAndDisplay();
					}
				}).execute(new ViewFinder(this), new long[0]);
			} else {
				// The old list object is emptied before the field is pointed at the loaded data.
				persons.clear();
				persons = data;
				sortAndDisplay();
			}
		}
	}

	/**
	 * Uses the pinyin of the name, falling back to the user id when the pinyin is empty, and takes
	 * its first character in upper case. Any letter A–Z is used as is; anything else, such as "1"
	 * from "123abc", becomes "~".
	 */
	private void setSortLetter(Person person) {
		String sortString = ActivityStack.toPinyin(person.getName());
		if (TextUtils.isEmpty(sortString)) {
			sortString = person.getUserId();
		}
		String sortLetter = sortString.substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortLetter.matches("[A-Z]")) {
			person.setSortLetter(sortLetter.toUpperCase());
		} else {
			person.setSortLetter("~");
		}
	}

	/**
	 * 联系人列表，排序，比较器。
	 */
	class PersonComparator implements Comparator {
		private PersonComparator() {
		}

		/**
		 * Compares sort letters as strings, so '~' (0x7E) sorts after 'Z' (0x5A) while '!' and '"'
		 * sort before 'A'; people in the same section keep no defined order.
		 */
		public int comparePersons(Person o1, Person o2) {
			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}

		@Override
		public int compare(Object o1, Object o2) {
			// A raw Comparator, so every element must be a Person or the cast throws.
			return comparePersons((Person) o1, (Person) o2);
		}
	}

}
