package com.calnovan.client.view.im.contacts;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.event.ImAddFriendEvent;
import com.calnovan.client.view.im.ImUserInfoActivity;
import com.calnovan.client.widget.LoadingDialog;
import com.calnovan.imsdk.entity.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.DateFormatter;
import unnamed.EventBusHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ImSdkManager;
import unnamed.ImUserInfo;
import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;

/**
 * Searches one user by the typed id and lists the result. It also loads existing contacts so they
 * cannot be added again.
 */
public class AddFriendActivity extends Activity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

	private EditText jidInput;
	private Button addButton;
	private Toast toast;
	private ImSdkManager imSdk;
	private ViewFinder viewFinder;
	/**
	 * Filled by the contact loader with the userIds that ContactsView can resolve. It stays empty
	 * until the load finishes, so an early search is not blocked.
	 */
	private Set<String> friendIds = new HashSet<>();
	/**
	 * Defaults to the stored jabber id and is replaced by the profile's phone number when one is
	 * set. The non-null default keeps equals() safe.
	 */
	private String selfId = "";
	
	@Override
	public void onLoadFinished(Loader arg0, Object data) {
		// The loader created in onCreateLoader returns the IM contact list, so this cast matches
		// it.
		handleContacts(arg0, (List<Contact>) data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfriend);
		viewFinder = new ViewFinder(this);
		EventBusHelper.getInstance().register(this);
		
		TitleBar titleBar = new TitleBar(viewFinder, R.string.search_add_user);
		titleBar.setLeftButton(R.drawable.navigation_indicator, new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		addButton =(Button)findViewById(R.id.addfriend_bottom_btn);
		addButton.setOnClickListener(this);
		jidInput=(EditText)findViewById(R.id.addfriend_et_add);
		
		imSdk = ImSdkManager.getInstance();
		
		// The anonymous AsyncTaskLoader does not start itself, so forceLoad() triggers the first
		// contact load.
		getLoaderManager().initLoader(0, null, this).forceLoad();
		selfId = PreferenceManager.getDefaultSharedPreferences(this).getString("account_jabberID", "");
		UserInfo userInfo = AppConfig.getUserInfo();
		if(userInfo != null && !TextUtils.isEmpty(userInfo.phone_number))
		{
			selfId = userInfo.phone_number;
		}
		placeholderOptions = ImageLoader.getOptions(R.drawable.images_default);
		initDate();
	}

	PullToRefreshListView listView;
	LoadingDialog loadingDialog;
	PagedListAdapter adapter;
	ImageOptions placeholderOptions;
	private void initDate() {
		listView = (PullToRefreshListView)viewFinder.id(R.id.pulllistview).getView();
		loadingDialog = (LoadingDialog)viewFinder.id(R.id.loading).getView();
		adapter = new PagedListAdapter<UserInfo>(this,listView.getRefreshableView(),R.layout.widget_add_friend_listview,new ItemRenderer<UserInfo>(){
			@Override
			public String getKey(UserInfo data) {
				return data.uuid;
			}

			@Override
			public void render(final ViewFinder aq, final UserInfo itemInfo, int position,View convertView, ViewGroup parent) {
				
				if (itemInfo.image != null) { 
					String imageUrl = ImageUrls.getUrl(10, false, itemInfo.image);
					ImageLoader.displayImage(aq.id(R.id.fragment_contacts_adapter_icon), imageUrl, placeholderOptions);
				} else {
					aq.id(R.id.fragment_contacts_adapter_icon).image(R.drawable.images_default);
				}

				aq.id(R.id.fragment_contacts_adapter_name).text((!TextUtils.isEmpty(itemInfo.nickname)) ?itemInfo.nickname : itemInfo.username);

				aq.id(R.id.fragment_contacts_adapter_gender).image(itemInfo.gender==1?R.drawable.male_new:R.drawable.female_new);
				aq.id(R.id.fragment_contacts_adapter_grade).text(DateFormatter.formatBirthday(itemInfo.birthday)+"");
				
				// Info rows 1 and 3 are always hidden. Row 2 is shown only when a phone number is
				// present.
				aq.id(R.id.add_friend_info_container1).gone();
				aq.id(R.id.add_friend_info1).gone();
				aq.id(R.id.add_friend_info_container3).gone();
				
				if (!TextUtils.isEmpty(itemInfo.phone_number)) {
					aq.id(R.id.add_friend_info_container2).visible();
					aq.id(R.id.add_friend_info).text(itemInfo.phone_number);
				} else {
					aq.id(R.id.add_friend_info_container2).gone();
				}
				
				// Status 0 shows add, 1 shows wait, 3 shows deal, and 2 hides all three.
				switch (itemInfo.status) {
				case 0:
					aq.id(R.id.addfriend_adapter_add).visible();
					aq.id(R.id.addfriend_adapter_deal).gone();
					aq.id(R.id.addfriend_adapter_wait).gone();
					break;
				case 1:
					aq.id(R.id.addfriend_adapter_add).gone();
					aq.id(R.id.addfriend_adapter_deal).gone();
					aq.id(R.id.addfriend_adapter_wait).visible();
					break;
				case 2:
					aq.id(R.id.addfriend_adapter_add).gone();
					aq.id(R.id.addfriend_adapter_deal).gone();
					aq.id(R.id.addfriend_adapter_wait).gone();
					break;
				case 3:
					aq.id(R.id.addfriend_adapter_add).gone();
					aq.id(R.id.addfriend_adapter_deal).visible();
					aq.id(R.id.addfriend_adapter_wait).gone();
					break;

				default:
					break;
				}

				aq.id(R.id.addfriend_adapter_add).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Request code 1: a RESULT_OK from the confirm screen also closes this
						// screen in onActivityResult.
						AddFriendActivity.this.startActivityForResult(new Intent(AddFriendActivity.this, AddFriendConfirmActivity.class)
						.putExtra("userInfo", itemInfo), 1);
					}
				});
			}
		});
		listView.setAdapter(adapter);
		// Pull-to-refresh is off; the list only holds the search result.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.reset();
				// The click position includes header views, so they are subtracted before indexing
				// the adapter.
				position = position - listView.getRefreshableView().getHeaderViewsCount();
				UserInfo userInfo = (UserInfo) adapter.getItem(position);
				startActivity(new Intent(AddFriendActivity.this, ImUserInfoActivity.class).putExtra("userInfo", userInfo));
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		EventBusHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addfriend_bottom_btn:
			String addFriendJID = jidInput.getText().toString();
			// Needs a live activity and an IM connection. Otherwise only the account-exception
			// toast is shown.
			if (ActivityStack.isAvailable(this) && imSdk.getConnection() != null) {
				// 是否已经是好友
				if(friendIds.contains(addFriendJID)){
					toast = Toast.makeText(this, "已经是好友了", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return ;
				}
				if(selfId.equals(addFriendJID)){
					toast = Toast.makeText(this, "不能添加自己", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return ;
				}
				
				// 从服务器读取
				UserApi.getUserInfo(addFriendJID).setCallback(new ResponseCallback<UserInfoResponse>() {

					@Override
					public void callback(String url, UserInfoResponse result, ResponseStatus status) {
						// A user counts as found only with a non-empty uuid. The list is then
						// replaced by that single user.
						if (result != null && result.user_info != null && !TextUtils.isEmpty(result.user_info.uuid)) {
							UserInfo userInfo = result.user_info;
							adapter.clearItems();
							List<UserInfo> list = new ArrayList<>();
							list.add(userInfo);
							adapter.addItems(new ArrayList<>(list));
							adapter.notifyDataSetChanged();
						}else
						{
							ToastUtil.show(Toast.LENGTH_SHORT,"未找到该用户！");
						}
					}
				}).execute(new ViewFinder(this));
			} else {
				toast = Toast.makeText(getApplicationContext(), R.string.account_exception, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Loader onCreateLoader(int i, final Bundle bundle) {
		return new AsyncTaskLoader(this) {
			@Override
			public Object loadInBackground() {
				return loadContacts();
			}

			public List<Contact> loadContacts() {
				final List<Contact> list = imSdk.getContactManager().getContacts();
				return list;
			}
		};
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	public void handleContacts(Loader<List<Contact>> loader, List<Contact> list) {
		if (list != null) {
			// Rebuilt on every load. Contacts without resolvable user info are left out.
			friendIds.clear();
			for (Contact c : list) {
				String jid = c.getContactId();
				ImUserInfo imUserinfo = ContactsView.findImUserInfo(jid);
				if(imUserinfo != null){
					friendIds.add(imUserinfo.userId);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called on the main thread by the event bus. Success events carry the invitee's uuid, which
	 * matches this adapter's item key. The matching row is set to status 1 (pending) and redrawn.
	 */
	public void onEventMainThread(ImAddFriendEvent event) {
		
		ToastUtil.show(Toast.LENGTH_SHORT, event.msg);
		if (event.bOk && event.userId != null) 
		{
			int pos = adapter.indexOf(event.userId);
			((UserInfo)adapter.getItem(pos)).status = 1;
			
			adapter.refreshItem(event.userId);
		}
	}
	
}
