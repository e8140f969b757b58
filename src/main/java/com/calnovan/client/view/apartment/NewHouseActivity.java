/*
 * Shows a screen of new houses: a list whose header holds a rotating image banner with indicator
 * dots, a building description, a category filter and an awards link. On create, the views are
 * built, then one home request fills the banners, the page count and the first houses, and starts
 * a two-second banner loop through bannerHandler. Choosing a category stores its index in the
 * "buildinglist" preferences and reloads page 1. Pulling up from the end asks for the next page
 * while currentPage is below maxPage. Both paths go through loadHouses, which replaces houseList
 * and ends the pull state through refreshHandler.
 */
package com.calnovan.client.view.apartment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.NewHouseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.NewHouseApi;
import unnamed.ApiRequest;
import unnamed.AuthDialog;
import unnamed.BannerAdapter;
import unnamed.FilterAdapter;
import unnamed.HouseListAdapter;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

public class NewHouseActivity extends ApartmentBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * 直接推荐
	 */
	private TextView recommendButton;
	/**
	 * 切换图片列表
	 */
	private ViewPager bannerPager;
	/**
	 * 获得奖品
	 */
	private TextView awardsButton;
	/**
	 * 选择楼盘类型
	 */
	private ListView filterListView;
	/**
	 * 筛选楼盘类型
	 */
	private TextView filterText;
	/**
	 * 圆点图片列表集
	 */
	private RadioGroup indicatorGroup;

	/**
	 * 楼盘描述文本
	 */
	private TextView buildingDesText;

	/**
	 * 顶部轮换图片列表
	 */
	private List<NewHouseBean.ImgList> imgList = new ArrayList<NewHouseBean.ImgList>();

	/**
	 * Houses shown under the header; this list is given to houseAdapter in initViews, and each
	 * change to it is followed by notifyDataSetChanged.
	 */
	private List<NewHouseBean.HouseList> houseList = new ArrayList<NewHouseBean.HouseList>();

	private PullToRefreshListView pullToRefreshList;

	private ListView houseListView;

	private HouseListAdapter houseAdapter;

	private BannerAdapter bannerAdapter;

	private View headerView;

	private View filterView;

	private PopupWindow filterPopup;

	/**
	 * Page number sent to the list API, held as a string; reset to "1" when a category is picked
	 * and raised by one on a pull-up below maxPage.
	 */
	private String currentPage = "1";

	/**
	 * Total page count from the server's maxnum; null until the first response, and while empty a
	 * pull-up only ends the refresh.
	 */
	private String maxPage;

	private ViewFinder viewFinder;

	/**
	 * Page the banner shows next; with three images the handler shows 0, 1, 2 and then wraps back
	 * to 0.
	 */
	private int bannerIndex = 0;

	/**
	 * Message code for the banner loop; as a final field with a constant initializer it can be
	 * used as a case label.
	 */
	private final int defaultValue = 1;

	private SharedPreferences sharedPreferences;

	private SharedPreferences.Editor editor;

	/**
	 * Drives banner rotation: each message shows page bannerIndex and queues the next message 2
	 * seconds later, so the loop continues until onDestroy removes the pending message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler bannerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case defaultValue:

				bannerPager.setCurrentItem(bannerIndex++);
				bannerHandler.sendEmptyMessageDelayed(defaultValue, 2000);
				if (imgList != null && imgList.size() > 0) {
					// Trace with three images: after page 2 is shown bannerIndex becomes 3, equals
					// the size and is reset to 0, so the next tick shows the first image again.
					if (bannerIndex == imgList.size()) {
						bannerIndex = 0;
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.houselist);
		viewFinder = new ViewFinder(this);
		initViews();

		loadBanners();
	}

	/**
	 * Runs once from onCreate and supplies banners, maxPage and the first page of houses; later
	 * pages come only through loadHouses.
	 */
	private void loadBanners() {
		final LoadingDialog dialog = LoadingDialog.create(this);
		dialog.setCanceledOnTouchOutside(true);

		final ApiRequest<NewHouseBean> request = NewHouseApi.newHouseHome("");
		request.setCallback(new ResponseCallback<NewHouseBean>() {

			@Override
			public void callback(String url, NewHouseBean result,
					ResponseStatus status) {
				// The dialog is cancelled before any early return, so it closes on abort, null
				// result or a non-200 status alike.
				dialog.cancel();

				if (getAbort()) {
					return;
				}

				if (result == null) {
					return;
				}

				if (status.getCode() != 200) {
					return;
				}
				maxPage = result.data.maxnum;
				imgList.addAll(result.data.imglist);
				if (imgList != null && imgList.size() > 0) {
					for (int i = 0; i < imgList.size(); i++) {
						// One dot per banner image, in the same order, so onPageSelected can pick
						// the dot by page index; the first dot is checked to match page 0.
						RadioButton radioButton = new RadioButton(
								NewHouseActivity.this);
						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
								24, LinearLayout.LayoutParams.WRAP_CONTENT,
								1.0F);
						radioButton.setLayoutParams(params);
						radioButton
								.setButtonDrawable(R.drawable.radiobutton_selector);
						indicatorGroup.addView(radioButton);
						radioButton.setPadding(10, 0, 0, 0);
						buildingDesText.setText(imgList.get(0).buildingdes);
						if (i == 0) {
							radioButton.setChecked(true);
						}
					}
				}
				houseList.addAll(result.data.houselist);
				if (!imgList.isEmpty()) {
					buildingDesText.setText(imgList.get(0).buildingdes);
				}
				// The adapter and page listener are attached only once imgList is filled, and the
				// loop is first started here, so rotation begins only after a successful response.
				bannerAdapter = new BannerAdapter(NewHouseActivity.this,
						0, imgList);
				bannerPager.setAdapter(bannerAdapter);
				bannerPager.setOnPageChangeListener(NewHouseActivity.this);
				bannerHandler.sendEmptyMessageDelayed(defaultValue, 2000);
				houseAdapter.notifyDataSetChanged();

			}
		});
		request.execute(viewFinder, new long[]{-1L});

	}

	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true, "新房");
		recommendButton = (TextView) viewFinder.find(R.id.TopRightButton).getView();
		recommendButton.setText("直接推荐");
		recommendButton.setOnClickListener(this);

		sharedPreferences = getSharedPreferences("buildinglist",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Resets the stored category to 0 ("全部") on each creation, because loadHouses reads the
		// category from these preferences and not from a field.
		editor.putInt("position", 0);
		editor.commit();

		pullToRefreshList = (PullToRefreshListView) viewFinder
				.find(R.id.NewHousePullToRefreshListView).getView();
		// Only pull-up from the end is enabled; the pull-down callback is empty.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		houseListView = pullToRefreshList.getRefreshableView();
		houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position < 2) {
					return;
				}
				Intent intent = new Intent(NewHouseActivity.this,
						NewHouseDetailActivity.class);
				// Rows before the houses are headers: the banner header added in initViews and
				// one more ahead of it, so house index = position - 2 (position 2 is
				// houseList[0]).
				intent.putExtra("houseid", houseList.get(position - 2).houseid);
				// The cast needs HouseList to implement Serializable; the detail screen gets both
				// the id and the whole bean.
				intent.putExtra("housebean", (Serializable) houseList.get(position - 2));
				startActivity(intent);
			}
		});

		pullToRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Example: currentPage "1" and maxPage "3" gives page "2" and a request;
						// once currentPage reaches maxPage, or either value is empty, the pull
						// just ends.
						if (!TextUtils.isEmpty(currentPage) && !TextUtils.isEmpty(maxPage)) {
							int currentPageValue = Integer
									.valueOf(currentPage);
							int maxPageValue = Integer.valueOf(maxPage);
							if (currentPageValue < maxPageValue) {
								currentPageValue += 1;
								currentPage = String.valueOf(currentPageValue);
								loadHouses();
							} else {
								refreshHandler.sendEmptyMessage(0);
							}
						} else {
							refreshHandler.sendEmptyMessage(0);
						}

					}

				});

		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.newhouse, null);
		bannerPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		buildingDesText = (TextView) headerView
				.findViewById(R.id.buildingdes_text);
		indicatorGroup = (RadioGroup) headerView.findViewById(R.id.radioGroup);
		filterText = (TextView) headerView
				.findViewById(R.id.filter_list_textView);
		awardsButton = (TextView) headerView
				.findViewById(R.id.award_button_textView);
		filterText.setOnClickListener(this);
		awardsButton.setOnClickListener(this);

		houseAdapter = new HouseListAdapter(this, houseList, true);
		// On older Android releases a header must be added before setAdapter is called.
		houseListView.addHeaderView(headerView);
		houseListView.setAdapter(houseAdapter);

		filterView = LayoutInflater.from(this).inflate(
				R.layout.new_house_filter, null);
		filterListView = (ListView) filterView
				.findViewById(R.id.filter_listview);
		// The tapped row's position, not its text, is what gets stored and sent as the category;
		// tapping "洋房" stores 2.
		final ArrayList<String> list = new ArrayList<String>();
		list.add("全部");
		list.add("商铺");
		list.add("洋房");
		list.add("普通写字楼");
		list.add("SOHO公寓");
		list.add("高层");
		list.add("住宅底商");
		list.add("联排别墅");
		list.add("小高层");
		final FilterAdapter adapter = new FilterAdapter(this, list);
		filterListView.setAdapter(adapter);
		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Committed before loadHouses because loadHouses reads the position back from the
				// preferences.
				editor.putInt("position", position);
				editor.commit();
				currentPage = "1";
				loadHouses();
				if (filterPopup != null && filterPopup.isShowing()) {
					filterPopup.dismiss();
				}
				if (list != null && list.size() > 0) {
					filterText.setText(list.get(position));
				}
				// Restores the folded arrow; setCompoundDrawables draws only with explicit bounds,
				// hence setBounds from the minimum size.
				filterText.post(new Runnable() {

					@Override
					public void run() {
						Drawable drawable = getResources().getDrawable(
								R.drawable.new_house_unfold_usual);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						filterText.setCompoundDrawables(null, null, drawable,
								null);
					}
				});

			}
		});
	}

	public void loadHouses() {

		// The category index goes out as a string together with currentPage.
		ApiRequest<NewHouseBean> request = NewHouseApi.newHouseList(sharedPreferences.getInt("position", 0) + "", currentPage);
		request.setCallback(new ResponseCallback<NewHouseBean>() {

			@Override
			public void callback(String url, NewHouseBean result,
					ResponseStatus status) {
				// The pull state is ended first so the indicator stops even when the response is
				// aborted, empty or failed.
				refreshHandler.sendEmptyMessage(0);
				if (getAbort()) {
					return;
				}

				if (result == null) {
					return;
				}

				if (status.getCode() != 200) {
					return;
				}
				// The returned page replaces the list instead of being appended, and maxPage is
				// refreshed for the next pull-up check.
				houseList.clear();
				houseList.addAll(result.data.houselist);
				maxPage = result.data.maxnum;
				houseAdapter.notifyDataSetChanged();

			}
		});
		request.execute(viewFinder, new long[]{-1L});
	}

	/**
	 * 结束上拉刷新状态
	 */
	public Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Handled as a later main-thread message, so a completion sent from inside
			// onPullUpToRefresh runs after that listener returns.
			pullToRefreshList.onRefreshComplete();
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Dots and images share indices, so page arg0 checks dot arg0 and shows that image's
		// description.
		RadioButton radioButton = (RadioButton) indicatorGroup
				.getChildAt(arg0);
		radioButton.setChecked(true);
		buildingDesText.setText(imgList.get(arg0).buildingdes);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.TopRightButton:
			// A user with authStatus below 1 gets the AuthDialog instead of the recommend screen;
			// the awards button is gated the same way.
			if (AppConfig.authStatus < 1) {
				AuthDialog dialog = new AuthDialog(NewHouseActivity.this);
				dialog.show();
				return;
			}
			intent.setClass(this, NewHouseRecommentNowActivity.class);
			startActivity(intent);
			break;
		case R.id.filter_list_textView:
			// A new full-size popup is built around the same filterView on each click; the
			// non-null background lets it close on outside touches and the back key.
			filterPopup = new PopupWindow(filterView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, false);
			filterPopup.setOutsideTouchable(true);
			filterPopup.setFocusable(true);
			filterPopup.update();
			filterPopup.setBackgroundDrawable(new BitmapDrawable());
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					filterText.post(new Runnable() {

						@Override
						public void run() {
							Drawable drawable = getResources().getDrawable(R.drawable.new_house_unfold_usual);
							drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
							filterText.setCompoundDrawables(null, null, drawable, null);
						}
					});
				}
			});
			filterPopup.showAsDropDown(filterText);
			// Shows the pressed arrow while the popup is open; dismissal and picking a category
			// both switch it back to the usual icon.
			filterListView.post(new Runnable() {
				@Override
				public void run() {
					Drawable drawable = getResources().getDrawable(R.drawable.new_house_unfold_pressed);
					drawable.setBounds(0, 0,
							drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					filterText.setCompoundDrawables(null, null, drawable, null);
				}
			});
			break;
		case R.id.award_button_textView:
			if (AppConfig.authStatus < 1) {
				AuthDialog dialog = new AuthDialog(NewHouseActivity.this);
				dialog.show();
				return;
			}
			intent.setClass(this, AwardsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the queued banner message so the self-rescheduling loop stops after the screen
		// is destroyed.
		bannerHandler.removeMessages(defaultValue);
	}

}
