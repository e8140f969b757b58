/*
 * Manager version of the delivery screen, built like O2oMyDeliveryActivity. A header is filled
 * from user info, and a button opens O2oDeliveryGoodCollectionActivity with "type" 0. A ViewPager
 * holds two O2oDeliveryMangerFragment pages (types 3 and 4) and is kept in step with a two-button
 * RadioGroup. initUserInfo must run before initViews, because page selection recolors the tab
 * buttons it finds. initIndicator must run before initViewPager, because the page listener copies
 * tabOffset when it is built. Selecting a page checks its button, recolors the tabs and slides the
 * indicator half a screen width per page.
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

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.TitleBar;
import unnamed.ViewFinder;

/**
 * o2o配送管理我的配送
 * 
 */
public class O2oMyDeliveryMangerActivity extends FragmentActivity {
	ViewPager viewPager;
	RadioGroup radioGroup;
	/**
	 * Page the indicator currently sits under; it starts at 0 and is the start point of the next
	 * slide.
	 */
	int currentIndex;
	ImageView indicator;
	/**
	 * Half the screen width in pixels; one page step moves the indicator by this distance.
	 */
	int tabOffset;
	UserInfo userInfo;
	private ViewFinder viewQuery;
	private RadioButton pendingTab;
	private RadioButton allTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_mydelivery_manager);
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
				});
	}

	private void initUserInfo() {
		userInfo = AppConfig.getUserInfo();
		// The header texts are filled only when user info exists; the button and tab lookups below
		// run either way.
		if (userInfo != null) {
			viewQuery.find(R.id.delivery_name).text(userInfo.nickname);
			viewQuery.find(R.id.delivery_phone).text(userInfo.phone_number);
			viewQuery.find(R.id.deliveryman_address).text(
					AppConfig.getAccountName());
		}
		viewQuery.find(R.id.btn_confirm_my_delivery)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								O2oMyDeliveryMangerActivity.this,
								O2oDeliveryGoodCollectionActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
					}
				});
		// The radio IDs keep their unreceived and received names here but stand for the pending
		// tab and the all-items tab.
		pendingTab = (RadioButton)viewQuery.find(R.id.radio_unreceived_deliveryart).view();
		allTab = (RadioButton)viewQuery.find(R.id.radio_received_deliveryart).view();
	}

	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_deliveryart);
		viewPager = (ViewPager) findViewById(R.id.viewPager_deliveryart);
		// Checked before the listener exists, so no setCurrentItem call reaches a pager without an
		// adapter.
		radioGroup.check(R.id.radio_unreceived_deliveryart);	//初始索引
		initIndicator();
		initViewPager();
		initRadioListener();
	}

	private void initViewPager() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		// Page 0 is type 3 and page 1 is type 4, matching the radio mapping and onPageSelected.
		fragmentList.add(O2oDeliveryMangerFragment.newInstance(3));  //3: 待处理
		fragmentList.add(O2oDeliveryMangerFragment.newInstance(4));  //4：全部物品
		viewPager.setAdapter(new MangerPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		viewPager.setCurrentItem(0);  
		// Created after initIndicator, so startOffset copies the real half width rather than 0.
		viewPager.setOnPageChangeListener(new MangerPageListener());
	}

	/**
	 * Returns the prebuilt fragments by position; the count is the list size.
	 */
	public class MangerPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragments;

		public MangerPagerAdapter(FragmentManager fm,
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
			return super.getItemPosition(object);
		}

	}

	private void initRadioListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Unknown IDs are ignored. Asking for the page already shown does not fire
				// onPageSelected again, so syncing from the pager does not loop.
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
	 * For example, a 720-pixel-wide display gives tabOffset 360; the image matrix starts with no
	 * translation.
	 */
	private void initIndicator() {
		indicator = this.viewQuery.find(R.id.indicator_deliveryart)
				.imageView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		tabOffset = (screenW / 2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		indicator.setImageMatrix(matrix);
	}

	public class MangerPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * Copied once at construction from tabOffset.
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
			if (index == 0) {  //切换tab(待处理 & 全部物品)按钮的颜色
				radioGroup.check(R.id.radio_unreceived_deliveryart);
				pendingTab.setTextColor(getResources().getColor(R.color.color_main));
				allTab.setTextColor(getResources().getColor(R.color.color_list_content));
			} else if (index == 1) {
				radioGroup.check(R.id.radio_received_deliveryart);
				pendingTab.setTextColor(getResources().getColor(R.color.color_list_content));
				allTab.setTextColor(getResources().getColor(R.color.color_main));
			}
			// With startOffset 360, going from page 1 to 0 slides the indicator from x 360 to 0.
			// currentIndex is then updated, so the next slide starts there.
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
	 * 设置待处理tab标题文字
	 * 
	 * @param count
	 *            订单总数
	 */
	public void setPendingCount(int count) {
		pendingTab.setText("待处理（" + count + "）");
	}

	/**
	 * Sets the all-items tab label the same way, e.g. a count of 12 shows as 全部物品（12）.
	 */
	public void setAllCount(int count) {
		allTab.setText("全部物品（" + count + "）");
	}
}
