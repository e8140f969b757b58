/*
 * Shows the user's neighbors as an endlessly cycling stack of cards. The neighbor list is fetched
 * page by page: the response callback appends each page to userList, and while has_more is set it
 * passes since_id through the handler, which issues the next request on the same ApiRequest. After
 * the final page a blank UserInfo is appended as a closing card, and only then is the adapter
 * bound, the loading dialog dismissed and the card view revealed. CardAdapter reports
 * Integer.MAX_VALUE items, so the adapter, the top-view listener and the click handler all map a
 * page or position back to a user with modulo userList.size(). Tapping a card with a complete
 * profile opens ImUserInfoActivity, and a card's add button opens AddFriendConfirmActivity.
 */
package com.calnovan.client.view.im.chat.neighbor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.UserInfoLstResponse;
import com.calnovan.client.view.im.ImUserInfoActivity;
import com.calnovan.client.view.im.contacts.AddFriendActivity;
import com.calnovan.client.view.im.contacts.AddFriendConfirmActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatter;
import unnamed.DisplayImageOptions;
import unnamed.DisplayUtils;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ImSdkManager;
import unnamed.ListAdapterBase;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import unnamed.TitleBar;
import unnamed.UserApi;
import unnamed.ViewFinder;

public class MyImNewNeighboutActivity extends Activity implements CardView.OnCardClickListener{

	private static final String TAG = MyImNewNeighboutActivity.class.getSimpleName();
	private ViewFinder viewFinder;
	private CardView cardView;
	private CardAdapter adapter;
	private ImageOptions placeholderOptions;
	private ImSdkManager imSdk; 
	private ApiRequest<UserInfoLstResponse> request;
	private LoadingDialog loadingDialog;
	private LinearLayout addFriendLayout;
	/**
	 * Sent as the "count" parameter on every page request.
	 */
	private final int pageSize = 30;
	private ImageView emptyImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_im_new_neighbor);
		viewFinder = new ViewFinder(this);
		
		addFriendLayout = (LinearLayout) findViewById(R.id.my_im_new_neighbor_add_friend_layout);
		emptyImage = (ImageView) findViewById(R.id.app_empty);
		 
		// Runs after addFriendLayout and emptyImage are looked up, because init and the load
		// callback use them.
		init();
	}

	private void init() {
		imSdk = ImSdkManager.getInstance(); 
		placeholderOptions = ImageLoader.getOptions(R.drawable.images_default);
		cardView = (CardView) findViewById(R.id.my_im_new_neighbor_cardView);
		// Converts 10 dp to pixels for the gap between cards.
		cardView.setItemSpacing(DisplayUtils.dip2px(this, 10.0F));
		cardView.setOnCardClickListener(this);
		adapter = new CardAdapter(this);
		
		TitleBar titlebar = new TitleBar(viewFinder, "新邻居");
		titlebar.setLeftButton(R.drawable.icon_close, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyImNewNeighboutActivity.this.finish();
			}
		});		
		addFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyImNewNeighboutActivity.this,AddFriendActivity.class));
			}
		});
		
		cardView.setTopViewListener(new CardView.OnTopViewListener() {
			
			@Override
			public void onTopViewChanged(View view, int page) {
				// Pages keep growing past the list length because getCount is Integer.MAX_VALUE;
				// for example, with 3 users plus the placeholder (size 4), page 9 maps to idx 1.
				int idx = page % userList.size();
				
				// the last card is the empty placeholder appended after loading
				if(userList.size() - 1 == idx){
					view.setBackgroundResource(R.drawable.im_contacts_new_neighbor_bg);
				}
			}
		});
		// Dismissed later by the load callback, either on a non-200 status or after the last page
		// has been bound.
		loadingDialog = LoadingDialog.show(this);
		loadData();
	}
	
	/**
	 * Collects every fetched page, in order, followed by one trailing placeholder; the adapter,
	 * both listeners and getItemView all read it.
	 */
	private List<UserInfo> userList = new ArrayList<UserInfo>();
	private void loadData(){
		request = UserApi.getNeighbors().setCallback(new ResponseCallback<UserInfoLstResponse>() {

			@Override
			public void callback(String url, UserInfoLstResponse result, ResponseStatus status) {
				// On a non-200 status only the dialog is closed, so the list stays unbound and the
				// card view keeps its previous visibility.
				if (status.getCode() != 200) {
					loadingDialog.dismiss();
				} else if (result != null && result.user_list != null) {
					userList.addAll(result.user_list);
					// The next page is requested by posting what=0 with since_id to the handler
					// rather than by calling requestNeighbors directly.
					if (result.has_more) {
						Message msg = Message.obtain();
						msg.obj = result.since_id;
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						// The blank UserInfo becomes the last card, which the top-view listener
						// recognises by its index and gives a background resource.
						UserInfo lastUserInfo = new UserInfo();
						userList.add(lastUserInfo);
						
						// The adapter is attached only once, after all pages are in userList.
						adapter.setItems(userList);
						cardView.setAdapter(adapter);
						loadingDialog.dismiss();
						emptyImage.setVisibility(View.GONE);
						cardView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		requestNeighbors(false, null);
	}
	/**
	 * Reuses the single request built in loadData; since_id is added only for follow-up pages,
	 * while count is added on every call.
	 */
	private void requestNeighbors(boolean hasMore, String sinceId) {
		if (hasMore) {
			request.addParams("since_id", sinceId);
		}
		request.addParams("count", pageSize);

		request.execute(viewFinder);
	}
	
	/**
	 * Message what=0 carries the next since_id as obj and triggers the next page request; other
	 * codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				requestNeighbors(true, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onItemClick(View view, int page) {
		// Uses the same modulo mapping as the adapter, so the tapped page resolves to the user
		// shown on that card.
		int idx = page % userList.size();
		UserInfo userInfo = userList.get(idx);
		
		// Requires non-empty nickname and username; gender and birthday are tested in their string
		// form, as with the profile check in getItemView.
		if (!TextUtils.isEmpty(userInfo.nickname)
				&& !TextUtils.isEmpty(userInfo.username)
				&& !TextUtils.isEmpty(userInfo.gender +"")
				&& !TextUtils.isEmpty(userInfo.birthday +"")) {
			startActivity(new Intent(MyImNewNeighboutActivity.this, ImUserInfoActivity.class).putExtra("userInfo", userInfo));
		}
	}
	
	public class CardAdapter extends ListAdapterBase<UserInfo>{

		public CardAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getCount() {
			// Returns 0 for an empty list, otherwise Integer.MAX_VALUE so the card view can keep
			// scrolling and wrap around the users.
			return (userList == null || userList.size() == 0) ? 0 : Integer.MAX_VALUE;
		}
		
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			final int idx = position % userList.size();
			final UserInfo userInfo = userList.get(idx);
			ViewHolder holder;
			// Inflates and caches child views only for a new card; a recycled card reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(MyImNewNeighboutActivity.this.getApplicationContext(), R.layout.im_contacts_new_neighbor_item, null);
				holder = new ViewHolder();
				holder.container =(RelativeLayout) convertView.findViewById(R.id.my_im_new_neighbor_item_container);
				holder.femaleIcon = (ImageView) convertView.findViewById(R.id.my_im_new_neighbor_item_female_icon);
				holder.maleIcon = (ImageView) convertView.findViewById(R.id.my_im_new_neighbor_item_male_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.my_im_new_neighbor_item_name);
				holder.avatar = (ImageView) convertView.findViewById(R.id.my_im_new_neighbor_item_avatar);
				holder.birthday = (TextView) convertView.findViewById(R.id.my_im_new_neighbor_item_birthday);
				holder.infoLabel1 = (TextView) convertView.findViewById(R.id.my_im_new_neighbor_item_info1);
				holder.infoLabel2 = (TextView) convertView.findViewById(R.id.my_im_new_neighbor_item_info2);
				holder.infoLabel3 = (TextView) convertView.findViewById(R.id.my_im_new_neighbor_item_info3);
				holder.addFriendButton = (Button) convertView.findViewById(R.id.my_im_new_neighbor_item_add_btn);
				holder.extraButton = (Button) convertView.findViewById(R.id.my_im_new_neighbor_item_ex_btn);
				holder.pendingButton = (Button) convertView.findViewById(R.id.my_im_new_neighbor_item_status_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every optional view is hidden and both texts are cleared first because a recycled
			// card may still show another user's icons, buttons or text.
			holder.addFriendButton.setVisibility(View.GONE);
			holder.extraButton.setVisibility(View.GONE);
			holder.pendingButton.setVisibility(View.GONE);
			holder.femaleIcon.setVisibility(View.GONE);
			holder.maleIcon.setVisibility(View.GONE);
			holder.infoLabel1.setVisibility(View.GONE);
			holder.infoLabel2.setVisibility(View.GONE);
			holder.infoLabel3.setVisibility(View.GONE);
			holder.infoLabel2.setVisibility(View.GONE);
			holder.avatar.setVisibility(View.GONE);
			holder.nameView.setText("");
			holder.birthday.setText("");
			
			if (!TextUtils.isEmpty(userInfo.nickname)
					&& !TextUtils.isEmpty(userInfo.username)
					&& !TextUtils.isEmpty(userInfo.gender +"")
					&& !TextUtils.isEmpty(userInfo.birthday +"")) {
				holder.avatar.setVisibility(View.VISIBLE);
				if (userInfo.image != null) {
					String radiusAvatarUrl = ImageUrls.getUrl(10, false, userInfo.image);
					String avatarUrl = ImageUrls.getUrl(10, true, userInfo.image);

					// The rounding and the images_default placeholder, shown while loading, on
					// failure or for an empty URI, come from displayOptions.
					imageLoader.displayImage(avatarUrl, holder.avatar, displayOptions);
				}
				holder.nameView.setText(!TextUtils.isEmpty(userInfo.nickname) ? userInfo.nickname : userInfo.username);
				holder.birthday.setText(DateFormatter.formatBirthday(userInfo.birthday)+"");
				
				// Gender 1 shows the male icon; any other value shows the female icon.
				if(userInfo.gender == 1)
				{
					holder.maleIcon.setVisibility(View.VISIBLE);
				}else
				{
					holder.femaleIcon.setVisibility(View.VISIBLE);
				}
					// Status 0 or 3 shows the add button, 1 shows the pending button, and any
					// other status shows neither.
					switch (userInfo.status) {
					case 0:
						holder.addFriendButton.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.pendingButton.setVisibility(View.VISIBLE);
						break;
					case 3:
						holder.addFriendButton.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				 // Set on every bind so a recycled button opens the confirm screen for this card's
				 // user rather than the previous one.
				 holder.addFriendButton.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View v) {
						 startActivity(new Intent(MyImNewNeighboutActivity.this,AddFriendConfirmActivity.class)
						 .putExtra("userInfo", userInfo));
					 }
				 });
			}
			return convertView;
		}
	
	}
	
	/**
	 * Holds one card's child views so rebinding a recycled card skips findViewById.
	 */
	static class ViewHolder{
		private RelativeLayout container;
		private Button addFriendButton;
		private Button pendingButton;
		private TextView infoLabel1;
		private TextView infoLabel2;
		private TextView infoLabel3;
		private Button extraButton;
		private ImageView avatar;
		private ImageView maleIcon;
		private ImageView femaleIcon;
		private TextView nameView;
		private TextView birthday;
	}
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatars are decoded as RGB_565 at exact scale and drawn with a 120-radius rounded displayer.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(120))
			.showImageForEmptyUri(R.drawable.images_default)
			.showImageOnFail(R.drawable.images_default)
			.showImageOnLoading(R.drawable.images_default)
			.build();
}
