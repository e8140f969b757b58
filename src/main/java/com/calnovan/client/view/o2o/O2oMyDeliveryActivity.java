/*
 * Shows the signed-in user's delivery screen. A header is filled from AppConfig's user info, and a
 * confirm button opens O2oMyDeliveryConfirmReplaceGetActivity. Below them, a ViewPager holds two
 * O2oDeliveryFragment pages (types 1 and 2) and is kept in step with a two-button RadioGroup.
 * onCreate must run initUserInfo before initViews, because page selection recolors the tab buttons
 * that initUserInfo looks up. initIndicator must run before initViewPager, because the page
 * listener copies tabOffset when it is built. Tapping a button moves the pager; selecting a page
 * checks the matching button, recolors both tabs and slides the indicator half a screen width per
 * page.
 */
package com.calnovan.client.view.o2o;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.business.home.MainActivity;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.TitleBar;
import unnamed.ViewFinder;

/**
 * o2o配送员我的配送
 * 
 */
public class O2oMyDeliveryActivity extends FragmentActivity {
	ViewPager viewPager;
	RadioGroup radioGroup;
	/**
	 * Page the indicator currently sits under; it starts at 0, like the pager, and is the start
	 * point of the next slide animation.
	 */
	int currentIndex;
	ImageView indicator;
	/**
	 * Half the screen width in pixels, set by initIndicator; one page step moves the indicator by
	 * this distance.
	 */
	int tabOffset;
	RadioButton receivedTab;
	RadioButton unreceivedTab;
	private ViewFinder viewQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_my_delivery);
		setTheme(android.R.style.Theme_Holo_Light);
		viewQuery = new ViewFinder(this);
		initTitleBar();
		initUserInfo();
		initViews();
	}

	private void initTitleBar() {
		new TitleBar(viewQuery, R.string.my_delivery_title).setLeftButton(
				R.drawable.ico_back, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				}).setRightButton(R.drawable.ico_share,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.openImHome(O2oMyDeliveryActivity.this);
					}
				});
	}

	private void initUserInfo() {
		UserInfo userInfo = AppConfig.getUserInfo();
		// The header texts are set only when user info exists, but the tab buttons and confirm
		// button below are wired either way.
		if (userInfo != null) {
			viewQuery.find(R.id.delivery_name).text(userInfo.nickname);
			viewQuery.find(R.id.delivery_phone).text(userInfo.phone_number);
			viewQuery.find(R.id.delivery_address).text(
					AppConfig.getAccountName());
		}
		// These buttons must be found before any page change, since onPageSelected and the count
		// setters use them without a null check.
		unreceivedTab = (RadioButton)viewQuery.find(R.id.radio_unreceived_deliveryart).view();
		receivedTab = (RadioButton)viewQuery.find(R.id.radio_received_deliveryart).view();
		viewQuery.find(R.id.btn_confirm_my_delivery)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								O2oMyDeliveryActivity.this,
								O2oMyDeliveryConfirmReplaceGetActivity.class);
						startActivity(intent);
					}
				});
	}

	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_deliveryart);
		viewPager = (ViewPager) findViewById(R.id.viewPager_deliveryart);
		// The first button is checked before initRadioListener attaches its listener, so this does
		// not call setCurrentItem on a pager that has no adapter yet.
		radioGroup.check(R.id.radio_unreceived_deliveryart);  //初始Tab索引
		initIndicator();
		initViewPager();
		initRadioListener();
	}

	private void initViewPager() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		// List order fixes the page indices: page 0 is type 1 and page 1 is type 2, matching the
		// radio mapping and onPageSelected.
		fragmentList.add(O2oDeliveryFragment.newInstance(1));  //1: 未签收
		fragmentList.add(O2oDeliveryFragment.newInstance(2));  //2: 已签收
		viewPager.setAdapter(new DeliveryPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(0);
		// Built only after initIndicator has set tabOffset, so the listener's startOffset holds
		// half the screen width rather than 0.
		viewPager.setOnPageChangeListener(new DeliveryPageListener());
	}

	/**
	 * Serves the prebuilt fragments by position, so page count equals the list size and getItem
	 * never creates a new fragment.
	 */
	public class DeliveryPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragments;

		public DeliveryPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			this.fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int location) {
			Fragment fragment = fragments.get(location);
			return fragment;
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the default answer for page positions, so existing pages are not replaced when
			// the data set is reported as changed.
			return super.getItemPosition(object);
		}

	}

	private void initRadioListener() {
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Other IDs are ignored. When onPageSelected checks a button, this asks
						// for the page already showing, which ViewPager does not report as a new
						// selection, so the two listeners do not loop.
						switch (arg1) {
						case R.id.radio_unreceived_deliveryart:
							viewPager.setCurrentItem(0);
							break;
						case R.id.radio_received_deliveryart:
							viewPager.setCurrentItem(1);
							break;
						}
					}
				});
	}

	/**
	 * Sizes the slide step from the default display and sets an identity image matrix; for
	 * example, a 1080-pixel-wide screen gives tabOffset 540.
	 */
	private void initIndicator() {
		indicator = this.viewQuery.find(R.id.indicator_deliveryart)
				.imageView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		tabOffset = (screenW / 2);  //初始
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		indicator.setImageMatrix(matrix);
	}

	public class DeliveryPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * Copied once when the listener is constructed; later changes to tabOffset are not seen.
		 */
		float startOffset = (float) tabOffset;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) { 
			// Only indices 0 and 1 recolor the tabs; the slide below runs for any index.
			if (index == 0) {
				unreceivedTab.setTextColor(getResources().getColor(R.color.color_main));
				receivedTab.setTextColor(getResources().getColor(R.color.color_list_content));
				radioGroup.check(R.id.radio_unreceived_deliveryart);
			} else if (index == 1) {
				radioGroup.check(R.id.radio_received_deliveryart);
				receivedTab.setTextColor(getResources().getColor(R.color.color_main));
				unreceivedTab.setTextColor(getResources().getColor(R.color.color_list_content));
			}
			// Slides from currentIndex times startOffset to index times startOffset; with
			// startOffset 540, going from page 0 to 1 moves the indicator from x 0 to 540, and
			// going back reverses it. currentIndex is updated right after, so the next change
			// starts here.
			Animation animation = new TranslateAnimation(startOffset
					* (currentIndex), startOffset * index, 0, 0);
			// 将此属性设置为true可以使得图片停在动画结束时的位置
			currentIndex = index;
			animation.setFillAfter(true);
			// 动画的执行的时间
			animation.setDuration(300);
			indicator.startAnimation(animation);
		}
	}

	/**
	 * 设置未签收tab标题文字
	 * 
	 * @param count
	 *            订单总数
	 */
	public void setUnreceivedCount(int count) {
		// The count is inserted between full-width parentheses, so 3 shows as 未签收（3）.
		unreceivedTab.setText("未签收（" + count + "）");
	}

	/**
	 * 设置已签收tab标题文字
	 * 
	 * @param count
	 *            订单总数
	 */
	public void setReceivedCount(int count) {
		receivedTab.setText("已签收（" + count + "）");
	}
}
