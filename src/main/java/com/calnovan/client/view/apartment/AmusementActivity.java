/*
 * A house list screen whose header holds an auto-rotating banner carousel with radio-button page
 * indicators. onCreate builds the list, header and adapter, then loadBanners sends a single
 * request. Its callback fills both the banner list and the house list, creates one indicator per
 * banner and starts rotation. bannerHandler re-posts itself every 2 s to advance the pager.
 * onPageSelected keeps the checked indicator and the title in step with the current page.
 * onDestroy drops any pending rotation messages.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.NewHouseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.NewHouseApi;
import unnamed.BannerAdapter;
import unnamed.HouseAdapter;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

public class AmusementActivity extends ApartmentBaseActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Each message's what code must match defaultMode for the banner to advance; any other message
	 * is ignored by the switch.
	 */
	private ViewFinder viewFinder;
	private View headerView;
	private ViewPager bannerPager;
	private TextView bannerTitle;
	private RadioGroup indicatorGroup;
	private UMSocialService shareService;
	private ArrayList<NewHouseBean.HouseList> houseList;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private HouseAdapter adapter;
	private BannerAdapter bannerAdapter;
	private List<NewHouseBean.ImgList> bannerList = new ArrayList<NewHouseBean.ImgList>();
	private String maxNumState = "1";
	private int bannerIndex = 0;
	/**
	 * This is a constant initialised with a literal, which is why it can serve as a case label in
	 * bannerHandler's switch.
	 */
	private final int defaultMode = 1;
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case defaultMode:
				// Shows the current index, then increments it. With 3 banners the pager shows 0, 1
				// and 2; when the index reaches 3 it is reset to 0. The next tick is queued before
				// the reset, so the loop never stops on its own.
				bannerPager.setCurrentItem(bannerIndex++);
				bannerHandler.sendEmptyMessageDelayed(defaultMode, 2000);
				if (bannerList != null && bannerList.size() > 0
						&& bannerIndex == bannerList.size()) {
					bannerIndex = 0;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amusement);
		viewFinder = new ViewFinder(this);
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		initViews();
		loadBanners();
	}

	/**
	 * The loading dialog can be dismissed by touching outside it. The callback cancels it in every
	 * case before checking the response.
	 */
	private void loadBanners() {
		final LoadingDialog loadingDialog = LoadingDialog
				.showLoading(this);
		loadingDialog.setCanceledOnTouchOutside(true);
		final ApiRequest<NewHouseBean> request = NewHouseApi.getActivityList();

		request.setCallback(new ResponseCallback<NewHouseBean>() {
			@Override
			public void callback(String url, NewHouseBean object,
					ResponseStatus status) {
				loadingDialog.cancel();
				// Returns early if the request was aborted, the callback's result is null or the
				// status code is not 200. No banners, indicators or houses are added in that case.
				if (getAbort() || result == null || status.getCode() != 200) {
					return;
				}

				String maxNum = object.data.maxnum;
				if (!TextUtils.isEmpty(maxNum)) {
					// Both strings are compared as integers. A non-numeric maxnum throws
					// NumberFormatException here.
					if (Integer.valueOf(maxNum) > Integer.valueOf(maxNumState)) {
						maxNumState = "2";
					}
				}

				bannerList.addAll(object.data.imglist);

				if (bannerList != null && bannerList.size() > 0) {
					// Adds one indicator per banner: 24 px wide, weight 1, with the shared
					// selector drawable. Only the first one starts checked, so indicator i lines
					// up with pager page i.
					for (int i = 0; i < bannerList.size(); i++) {
						RadioButton tempButton = new RadioButton(
								AmusementActivity.this);
						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
								24, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
						tempButton.setLayoutParams(params);
						tempButton
								.setButtonDrawable(R.drawable.apt_tenement_scroll_selector);
						indicatorGroup.addView(tempButton);
						tempButton.setPadding(10, 0, 0, 0);
						bannerTitle.setText(bannerList.get(0).buildingdes);
						if (i == 0) {
							tempButton.setChecked(true);
						}
					}
				}

				// The adapter was built on this same list in initViews, so adding to it and then
				// calling notifyDataSetChanged is enough to show the new houses.
				houseList.addAll(object.data.houselist);

				// Shows the first banner's title when there is at least one banner.
				if (!bannerList.isEmpty()) {
					bannerTitle.setText(bannerList.get(0).buildingdes);
				}
				bannerAdapter = new BannerAdapter(AmusementActivity.this, 1,
						bannerList);
				bannerPager.setAdapter(bannerAdapter);
				bannerPager.setOnPageChangeListener(AmusementActivity.this);
				// Rotation starts only after the adapter is set, with the first tick 2 s later.
				bannerHandler.sendEmptyMessageDelayed(defaultMode, 2000);

				adapter.notifyDataSetChanged();
			}

		});
		request.execute(viewFinder, -1);
	}

	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true, "活动");
		// PULL_FROM_END allows only the pull-up gesture, which maps to onPullUpToRefresh.
		pullListView = (PullToRefreshListView) viewFinder.find(R.id.ptrlv_indent_list)
				.getView();
		listView = pullListView.getRefreshableView();
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_apt_tenement, null);
		bannerPager = (ViewPager) headerView
				.findViewById(R.id.vp_activity_poster);
		bannerTitle = (TextView) headerView
				.findViewById(R.id.tv_poster_activity_title);
		indicatorGroup = (RadioGroup) headerView
				.findViewById(R.id.zkSrollLg_house_number);
		// Hides the house-number area of the shared header layout on this screen.
		headerView.findViewById(R.id.ll_house_number).setVisibility(
				View.GONE);

		houseList = new ArrayList<NewHouseBean.HouseList>();
		adapter = new HouseAdapter(this, shareService, houseList);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The first two list positions are not house rows, and the banner header added
				// above is one of them. House i therefore sits at position i + 2; for example,
				// position 3 opens houseList.get(1).
				if (position < 2) {
					return;
				}
				Intent intent = new Intent(AmusementActivity.this,
						NewHouseDetailActivity.class);
				intent.putExtra("houseid", houseList.get(position - 2).houseid);
				intent.putExtra("tag", "amusement");
				intent.putExtra("housebean",
						(Serializable) AmusementActivity.this.houseList
								.get(position - 2));
				startActivity(intent);
			}
		});

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only ends the refresh animation through refreshHandler; no request is sent.
				refreshHandler.sendEmptyMessage(0);
			}
		});

	}

	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 刷新
			pullListView.onRefreshComplete();
		}
	};

	@Override
	protected void onDestroy() {
		// Removes queued rotation ticks so the self-reposting loop stops and no longer touches the
		// pager after the activity is destroyed.
		bannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Relies on the indicator group having one child per banner, in page order, as built in
		// the load callback.
		RadioButton button = (RadioButton) indicatorGroup.getChildAt(position);
		button.setChecked(true);
		bannerTitle.setText(bannerList.get(position).buildingdes);
	}
}
