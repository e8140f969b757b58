/*
 * The apartment home screen. onCreate sets up a thumbnail loader, points the fixed entry views at
 * this activity's click handler, and requests the recommended properties. The callback inflates
 * one product_apt card per property into productContainer. Each card opens the detail screen, and
 * its action area opens the recommend screen or an auth dialog depending on AppConfig.userRole.
 * onResume relabels three entries for role 5 versus other roles. onClick routes by view id, and
 * entries that need a role show an AuthDialog when userRole is below 1. onActivityResult closes
 * this screen when a child started with request code 0 returns result code 1.
 */
package com.calnovan.client.view.apartment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calnovan.client.R;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.apartment.GreatProperties;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.apartment.tenement.HouseCheckHomeActivity;
import com.calnovan.client.view.apartment.tenement.HouseManagerActivity;
import com.calnovan.client.view.apartment.tenement.UserManagerActivity;
import com.calnovan.client.view.my.MyMoreActivity;
import com.calnovan.client.widget.ImImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.AppConfig;
import unnamed.AuthDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/**
 * 公寓首页
 */
public class ApartmentMainActivity extends Activity implements View.OnClickListener {

	private ViewFinder viewHelper;
	private View managerEntry;
	private View moreEntry;
	private TextView firstLabel;
	private TextView secondLabel;
	private TextView thirdLabel;
	private LinearLayout productContainer;
	private LayoutInflater inflater;
	private BitmapUtils imageLoader;
	private ViewPager bannerPager;
	private List<NewHouseBean.ImgList> bannerList = new ArrayList<NewHouseBean.ImgList>();
	/**
	 * Index of the next banner page to show; bannerHandler wraps it to 0 at bannerList.size().
	 */
	private int bannerIndex = 0;
	/**
	 * A constant message code, usable as a case label in bannerHandler's switch.
	 */
	private final int initialState = 1;
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case initialState:
					// Same rotation scheme as the other banner screens: show the index, post the
					// next tick after 2 s, and wrap to 0 when the index equals the list size.
					bannerPager.setCurrentItem(bannerIndex++);
					bannerHandler.sendEmptyMessageDelayed(initialState, 2000);
					if (bannerList != null && bannerList.size() > 0 && bannerIndex == bannerList.size()) {
						bannerIndex = 0;
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apartment_main);

		viewHelper = new ViewFinder(this);
		// default_savatar is used both as the placeholder and as the failure image for property
		// thumbnails.
		imageLoader = new BitmapUtils(this);
		imageLoader.configDefaultLoadingImage(R.drawable.default_savatar);
		imageLoader.configDefaultLoadFailedImage(R.drawable.default_savatar);
		imageLoader.configDefaultLoadingImage(R.drawable.default_savatar);
		// initViews must run first, because the load callback uses inflater and productContainer,
		// which are assigned there.
		initViews();
		loadProperties();
	}

	private void loadProperties() {
		ApiRequest<GreatProperties> request = ApartmentApi.getGreatProperties();
		request.setCallback(new ResponseCallback<GreatProperties>() {
			@Override
			@SuppressLint("NewApi")
			public void callback(String url, GreatProperties object, ResponseStatus status) {
				// Nothing is added unless the request was not aborted, the body is not null and
				// the status code is 200.
				if (getAbort() || object == null || status.getCode() != 200) {
					return;
				}

				ArrayList<GreatProperties.Result.NewGreatProperty> newGreatProperties = object.result.newGreatProperties;
				if (newGreatProperties != null && newGreatProperties.size() > 0) {
					for (int i = 0; i < newGreatProperties.size(); i++) {
						View view = inflater.inflate(R.layout.product_apt, null);

						final GreatProperties.Result.NewGreatProperty newGreatProperty = newGreatProperties.get(i);

						TextView nameLabel = (TextView) view.findViewById(R.id.tv_recom_project_name);
						nameLabel.setText(newGreatProperty.itemName);

						TextView sectionLabel = (TextView) view.findViewById(R.id.tv_recom_section_name);
						sectionLabel.setText("[" + newGreatProperty.sectionName + "]");

						TextView priceLabel = (TextView) view.findViewById(R.id.tv_recom_averageprice);
						String priceText = "均价" + newGreatProperty.price + "元";
						// Colors from index 2 up to, but not including, the last character, which
						// is just the price. For example, price 8000 gives "均价8000元" of length 7,
						// and span [2, 6) covers "8000".
						priceLabel.setText(highlightPrice(priceText, 2, priceText.length() - 1));

						TextView commissionLabel = (TextView) view.findViewById(R.id.tv_recom_commission);
						commissionLabel.setText(newGreatProperty.commission);

						// 楼盘缩略图
						ImageView thumbnail = (ImageView) view.findViewById(R.id.iv_recom_project_pic);
						imageLoader.display(thumbnail, newGreatProperty.headUrl);
						// Copies the property into a NewHouseBean.HouseList, the bean type the
						// detail and recommend screens read from "housebean". Inner-class
						// construction needs an outer NewHouseBean instance. The field mapping is
						// price to averagePrivce, commission to hireGold, and sectionName to
						// floorArea.
						final NewHouseBean.HouseList houseList = (new NewHouseBean()).new HouseList();
						houseList.houseid = newGreatProperty.propertyId;
						houseList.housetitle = newGreatProperty.itemName;
						houseList.averagePrivce = newGreatProperty.price;
						houseList.imgurl = newGreatProperty.headUrl;
						houseList.hireGold = newGreatProperty.commission;
						houseList.floorArea = newGreatProperty.sectionName;

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								Intent intent = new Intent(ApartmentMainActivity.this,
										NewHouseDetailActivity.class);
								intent.putExtra("houseid", newGreatProperty.propertyId);
								intent.putExtra("housebean", houseList);
								ApartmentMainActivity.this.startActivity(intent);
							}
						});

						View actionView = view.findViewById(R.id.ll_recom_vi);
						// Role 0 gets the auth dialog; any other role opens
						// NewHouseRecommendActivity with the same bean.
						actionView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (AppConfig.userRole == 0) {
									AuthDialog mAuthDialog = new AuthDialog(ApartmentMainActivity.this);
									mAuthDialog.show();
								} else {
									Intent intent = new Intent();
									intent.setClass(ApartmentMainActivity.this, NewHouseRecommendActivity.class);
									intent.putExtra("housebean", houseList);
									startActivity(intent);
								}
							}
						});

						// Cards are appended in the order the server returned them, after any
						// views already in the container.
						productContainer.addView(view);
					}
				}
			}
		});

		request.execute(this.viewHelper, -1);
	}

	private void initViews() {
		// 返回
		viewHelper.find(R.id.iv_sysmsg_back).setClickListener(this);
		bannerPager = (ViewPager) viewHelper.find(R.id.vp_app_top_banner).getView();

		viewHelper.find(R.id.rl_new_house).setClickListener(this);

		viewHelper.find(R.id.rl_second_hand_house).setClickListener(this);

		viewHelper.find(R.id.rl_rent_house).setClickListener(this);

		// 活动中心
		viewHelper.find(R.id.rl_activity_center).setClickListener(this);

		// 房屋管理
		viewHelper.find(R.id.rl_manager).setClickListener(this);

		viewHelper.find(R.id.rl_ge_sale_rent).setClickListener(this);

		managerEntry = viewHelper.find(R.id.ll_manager_group).getView();
		managerEntry.setOnClickListener(this);

		moreEntry = viewHelper.find(R.id.ll_more_group).getView();
		moreEntry.setOnClickListener(this);

		firstLabel = (TextView) viewHelper.find(R.id.tv_face_to_face).getView();
		secondLabel = (TextView) viewHelper.find(R.id.tv_generation_rent).getView();
		thirdLabel = (TextView) viewHelper.find(R.id.tv_activity_announced).getView();

		productContainer = (LinearLayout) this.viewHelper.find(R.id.ll_workbench_container).getView();
		inflater = LayoutInflater.from(this);

		// 更多楼盘
		viewHelper.find(R.id.ll_more).setClickListener(this);

		// 在线客服
		viewHelper.find(R.id.iv_im_home).setClickListener(this);
		ImImageView.register(viewHelper.find(R.id.iv_im_home).getView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Relabelled on every resume so that a role change made on another screen, such as after
		// logging in, shows as soon as the user comes back.
		if (AppConfig.userRole == 5) { //管家
			firstLabel.setText("房屋管理");
			secondLabel.setText("房屋审核");
			thirdLabel.setText("用户管理");
		} else {
			firstLabel.setText("我要卖房");
			secondLabel.setText("我要租房");
			thirdLabel.setText("推荐房源");
		}
	}

	@Override
	public void onClick(View v) {
		// A single Intent is shared by all branches; the back and IM branches never use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_sysmsg_back:
			ApartmentMainActivity.this.finish();
			break;

		case R.id.iv_im_home: // 在线客服
			MainActivity.openImHome(this);
			break;

		case R.id.rl_new_house: // 所有楼盘列表
			intent.setClass(this, NewHouseActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_second_hand_house:
			intent.setClass(this, SecondhandHouseActivity.class);
			// Started for result with request code 0 so that onActivityResult can close this
			// screen too.
			startActivityForResult(intent, 0);
			break;

		case R.id.rl_rent_house:
			intent.setClass(this, RentHouseActivity.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.rl_activity_center: //活动中心
			intent.setClass(this, AmusementActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_ge_sale_rent:
			// Roles below 1 get the auth dialog. Role 5 opens HouseCheckHomeActivity; other roles
			// open WillRentActivity with tag "rent".
			if (AppConfig.userRole < 1) {
				AuthDialog mAuthDialog = new AuthDialog(this);
				mAuthDialog.show();
			} else {
				if (AppConfig.userRole == 5) {
					intent.setClass(this, HouseCheckHomeActivity.class);
				} else {
					intent.setClass(this, WillRentActivity.class);
					intent.putExtra("tag", "rent");
				}
				startActivity(intent);
			}
			break;

		case R.id.rl_manager: //房屋管理
			// Same gate as above. Role 5 opens HouseManagerActivity; other roles open
			// WillSaleHouseActivity with tag "buy".
			if (AppConfig.userRole < 1) {
				AuthDialog mAuthDialog = new AuthDialog(this);
				mAuthDialog.show();
			} else {
				if (AppConfig.userRole == 5) {
					intent.setClass(ApartmentMainActivity.this, HouseManagerActivity.class);
				} else {
					intent.setClass(ApartmentMainActivity.this, WillSaleHouseActivity.class);
					intent.putExtra("tag", "buy");
				}
				startActivity(intent);
			}
			break;

		case R.id.ll_manager_group:
			// Role 5 opens UserManagerActivity; other logged-in roles open
			// RecommendHouseSourceActivity.
			if (AppConfig.userRole < 1) {
				AuthDialog mAuthDialog = new AuthDialog(this);
				mAuthDialog.show();
			} else {
				if (AppConfig.userRole == 5) {
					intent.setClass(ApartmentMainActivity.this, UserManagerActivity.class);
				} else {
					intent.setClass(ApartmentMainActivity.this, RecommendHouseSourceActivity.class);
				}
				startActivity(intent);
			}
			break;

		case R.id.ll_more: //更多楼盘
			intent.setClass(this, NewHouseActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_more_group:
			if (AppConfig.userRole < 1) {
				AuthDialog mAuthDialog = new AuthDialog(this);
				mAuthDialog.show();
			} else {
				//更多按钮
				intent.setClass(ApartmentMainActivity.this, MyMoreActivity.class);
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Only the rent and second-hand screens use request code 0. If they return result code 1,
		// this screen finishes as well; any other result leaves it open.
		if (requestCode == 0 && resultCode == 1) {
			ApartmentMainActivity.this.finish();
		}
	}

	/**
	 * start is inclusive and highlightLen is used as the exclusive end index, not as a length.
	 * SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take on the color. The color
	 * 0xfff58245 is fully opaque.
	 */
	public SpannableStringBuilder highlightPrice(String msg, int start,
			int highlightLen) {
		SpannableStringBuilder ss = new SpannableStringBuilder(msg);
		// 设置高亮样式一
		ForegroundColorSpan fcs1 = new ForegroundColorSpan(0xfff58245);
		ss.setSpan(fcs1, start, highlightLen,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}
}
