/*
 * Runs the home tab: a pull-to-refresh screen with an auto-advancing ad banner, a two-page grid of
 * service shortcuts, and shopping and activity sections built from one home-page response. On
 * creation it loads the cached response, sends requests for the home page and the service URL
 * table, then builds the views and draws whatever was cached. Later responses from the network, a
 * pull-down, a login or logout event, or a community switch replace homePage, save it to the cache
 * and call refreshContent again. The current community lives in AppConfig's current domain, and
 * its display name is fetched separately when a response carries an id but no name. The banner
 * timer runs between onResume and onPause.
 */
package com.calnovan.client.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calnovan.client.R;
import com.calnovan.client.bean.BuildingInfo;
import com.calnovan.client.bean.CityInfo;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.HouseCodeInfo;
import com.calnovan.client.bean.UnitInfo;
import com.calnovan.client.bean.o2o.ActiveCategory;
import com.calnovan.client.bean.o2o.Ad;
import com.calnovan.client.bean.o2o.HomePageActive;
import com.calnovan.client.bean.o2o.HomePageInfoResponse;
import com.calnovan.client.bean.o2o.HomeUrlsResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.business.cleanness.ui.CleannessActivity;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.business.maintenance_complaint.ui.MaintenanceComplaintMainActivity;
import com.calnovan.client.business.maintenance_fee.ui.MaintenanceFeeActivity;
import com.calnovan.client.event.LoginFinishedEvent;
import com.calnovan.client.event.LoginOutEvent;
import com.calnovan.client.event.MainSwitchEvent;
import com.calnovan.client.view.apartment.ApartmentMainActivity;
import com.calnovan.client.view.o2o.O2oLibraryActivity;
import com.calnovan.client.view.o2o.O2oNeighborsCotereCategoryListShow;
import com.calnovan.client.view.o2o.O2oNeighborsCoterieEventDetailActivity;
import com.calnovan.client.view.o2o.O2oShopProductDetailActivity;
import com.calnovan.client.view.p2p.P2pMainAct;
import com.calnovan.client.widget.ImImageView;
import com.calnovan.framework.widget.CircleIndicator;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.ApiRequest;
import unnamed.AppUtils;
import unnamed.AuthDialog;
import unnamed.BannerPagerAdapter;
import unnamed.BindHouseDialog;
import unnamed.CommunitySelector;
import unnamed.DateFormatter;
import unnamed.DisplayUtils;
import unnamed.EventBusHelper;
import unnamed.GridAdapter;
import unnamed.HomeApi;
import unnamed.HomePageHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ItemRenderer;
import unnamed.ListDialog;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PageAdapter;
import unnamed.PopupHelper;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserApi;
import unnamed.ViewFinder;
import unnamed.ViewRenderer;

/**
 * Several click handlers cast getActivity() to MainActivity, so this fragment expects to be hosted
 * by that activity.
 */
public class HomeFragment extends Fragment
{
	private static final String TAG = HomePageHelper.class.getSimpleName();
	/**
	 * Both this dialog and houseSelector are rebuilt on every refreshContent call, so each redraw
	 * replaces the previous instances.
	 */
	ListDialog communityDialog;
	CommunitySelector houseSelector;

	private ViewFinder viewHelper;
	private ViewPager bannerPager;
	private BannerPagerAdapter<Ad> bannerAdapter;
	private CircleIndicator bannerIndicator;
	private ImageOptions placeholderImage;
	private ImageOptions bannerPlaceholderImage;

	private ViewPager gridPager;
	private CircleIndicator gridIndicator;
	private View rootView;
	/**
	 * Created in initViews, which runs from onCreateView; onResume and onPause call into it and
	 * rely on that order.
	 */
	private AutoScroller autoScroller;

	/**
	 * The most recent home-page request; it is replaced on each refresh, and switchCommunity saves
	 * its results through this object's cache as well.
	 */
	private ApiRequest<HomePageInfoResponse> homePageRequest;
	private PullToRefreshScrollView refreshLayout;

	private TextView communityNameView;
	private View hintPanel;

	private Activity activity;
	/**
	 * Working holder for whichever shopping list refreshContent is drawing; each section
	 * overwrites it, so after a redraw it holds the last non-empty list.
	 */
	private Shopping[] products;
	/**
	 * Last response, from the cache or the network; while it is null, refreshContent skips the
	 * banner, shopping and activity sections.
	 */
	private HomePageInfoResponse homePage = null;
	private boolean panelShown = false;

	/**
	 * Items on grid page "1"; clicks dispatch on titleResId, so the title resource also serves as
	 * the action key.
	 */
	private GridItem[] firstPageItems = {
			new GridItem(R.string.m1, R.drawable.icon_train),
			new GridItem(R.string.m2, R.drawable.icon_house),
			new GridItem(R.string.m3, R.drawable.icon_repair),
			new GridItem(R.string.m4, R.drawable.ic_elevator),
			new GridItem(R.string.m5, R.drawable.icon_hotel),
			new GridItem(R.string.m6, R.drawable.icon_ticket),
			new GridItem(R.string.m7, R.drawable.faceswap),
			new GridItem(R.string.service_hotline, R.drawable.icon_phone)};
	/**
	 * Items on grid page "2", dispatched the same way as firstPageItems.
	 */
	private GridItem[] secondPageItems = {
			new GridItem(R.string.m11, R.drawable.life_service),
			new GridItem(R.string.m12, R.drawable.activity),
			new GridItem(R.string.m13, R.drawable.voide_referendum),
			new GridItem(R.string.m14, R.drawable.property_notice),
			new GridItem(R.string.m15, R.drawable.welfare),
			new GridItem(R.string.neighbors, R.drawable.tag_neighbor),
			new GridItem(R.string.m16, R.drawable.green),
			new GridItem(R.string.m10, R.drawable.more), };

	/**
	 * Shared by the initial load, pull-down, login and logout requests; switchCommunity uses its
	 * own callback instead.
	 */
	private ResponseCallback<HomePageInfoResponse> homePageCallback = new ResponseCallback<HomePageInfoResponse>() {
		@Override
		public void callback(String url, HomePageInfoResponse result, ResponseStatus status) {
			handleResult(url, result, status);
		}

		public void handleResult(String url, HomePageInfoResponse result, ResponseStatus status) {
			// The spinner is stopped whatever the outcome; the null check covers a response that
			// arrives before initViews assigns refreshLayout.
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
			// On a null result nothing else changes: the previous homePage and cache stay in
			// place.
			if (result != null) {
				if (result.data != null) {
					if (result.data.current_domain != null) {
						// The server's domain overwrites whatever AppConfig held, including a
						// value restored in initViews.
						AppConfig.setCurrentDomain(result.data.current_domain.city_id, result.data.current_domain.community_id,
								result.data.current_domain.community_name);

						// An empty name triggers a second request by id; until it answers, the
						// view keeps whatever text refreshContent sets.
						if (TextUtils.isEmpty(result.data.current_domain.community_name)) {
							loadCommunityName(result.data.current_domain.community_id);
						}
					}
				}

				// Assigned before refreshContent because that method reads only this field.
				homePage = result;
				// Persisted so the next requestHomePage can draw from the cache before the network
				// answers.
				homePageRequest.saveCache(result);
				refreshContent();
			}
		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
        viewHelper = new ViewFinder(getActivity(), rootView);
		activity = getActivity();

		// Paired with the unregister in onDestroyView; the login and logout handlers below are
		// reached only while registered.
		EventBusHelper.getInstance().register(this);
		// Runs before initViews so homePage already holds the cached response when initViews ends
		// by calling refreshContent.
		requestHomePage();
		initViews();
        return rootView;
    }

	@Override
	public void onDestroyView() {
		EventBusHelper.getInstance().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Only the current task is cancelled; the Timer itself is kept and reused by the next
		// start.
		autoScroller.stop();
	}

	@Override
	public void onResume()
    {
        super.onResume();
        // Each resume schedules a fresh five-second task, balanced by the stop in onPause.
        autoScroller.start();
    }

	private void initViews() {
		communityNameView = viewHelper.find(R.id.community_name).getTextView();

		refreshLayout = (PullToRefreshScrollView) viewHelper.find(R.id.pull_refresh_scrollview).getView();
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down builds a new request with the shared callback, which later calls
				// onRefreshComplete.
				homePageRequest = HomeApi.getHomePage().setCallback(homePageCallback);
				homePageRequest.execute(viewHelper);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		// Only pulling from the top is enabled, matching the empty pull-up handler.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		hintPanel = viewHelper.find(R.id.hint_panel).getView();

		viewHelper.find(R.id.hint_content).text("您好，欢迎来到示例家园！");
		autoScroller = new AutoScroller();

		bannerPlaceholderImage = ImageLoader.createOptions(R.drawable.default_image);
		placeholderImage = ImageLoader.createOptions(R.drawable.default_image);

		bannerIndicator = (CircleIndicator) viewHelper.find(R.id.indicator).getView();
		bannerPager = (ViewPager) viewHelper.find(R.id.pager).getView();
		// Each banner page loads its ad image and, on tap, hands the ad's url to UrlRouter with
		// the host MainActivity.
		bannerAdapter = new BannerPagerAdapter<>(getActivity(), R.layout.image_layout,
				new ViewRenderer<Ad>() {
					@Override
					public void render(ViewFinder viewHelper, final Ad item, int position) {
						String url = ImageUrls.getImageUrl(item.image);
						ImageLoader.load(viewHelper.find(R.id.pager_image), url, bannerPlaceholderImage);
						viewHelper.find(R.id.pager_image).clicked(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								UrlRouter.open((MainActivity)getActivity(), item.url);
							}
						});

					}
				});
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {

				// the first and last pages wrap around to the opposite end
				int pageIndex = i;
				// Example: with getCount() of 5, selecting position 0 jumps to 3 and selecting 4
				// jumps to 1, so the adapter's first and last positions are treated as copies of
				// the opposite ends.
				if (i == 0)
					pageIndex = bannerAdapter.getCount() - 2;
				else if (i == bannerAdapter.getCount() - 1)
					pageIndex = 1;
				// The non-animated jump makes ViewPager report the new position again, and on that
				// second call i equals pageIndex, so the indicator is updated only once.
				if (i != pageIndex) {
					bannerPager.setCurrentItem(pageIndex, false);
				} else {
					Log.d(TAG, "onPageSelected i=" + i + " pageIndex=" + pageIndex);
					// Indicator dots are zero-based, so position 1 maps to dot 0; the guard keeps
					// position 0 from giving -1.
					bannerIndicator.setCurrentPage(pageIndex > 0 ? pageIndex - 1 : 0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		gridIndicator = (CircleIndicator) viewHelper.find(R.id.icon_indicator).getView();
		gridPager = (ViewPager) viewHelper.find(R.id.icon_pager).getView();
		// The grid pager's items are the strings "1" and "2"; each page builds its own GridView
		// and adapter when rendered.
		PageAdapter<String> pageAdapter = new PageAdapter<String>(getActivity(), R.layout.fragment_icon_pager,
				new ViewRenderer<String>() {
					@Override
					public void render(ViewFinder viewHelper, final String item, final int position) {
						final GridView gridView = viewHelper.find(R.id.icon_grid).getGridView();
						final GridAdapter<GridItem> adapter = new GridAdapter<GridItem>(getActivity(), gridView,
								R.layout.grid_item, new ItemRenderer<GridItem>() {
							@Override
							public String getKey(GridItem data) {
								// No key is supplied for grid items.
								return null;
							}

							@Override
							public void render(ViewFinder viewHelper, GridItem item, int position, View convertView, ViewGroup parent) {
								viewHelper.find(R.id.icon_image).imageRes(item.imageResId);
								viewHelper.find(R.id.icon_text).textRes(item.titleResId);

							}
						});

						gridView.setAdapter(adapter);
						// Any item other than "1" gets the second-page icons.
						if (item.equalsIgnoreCase("1")) {
							adapter.setItems(Arrays.asList(firstPageItems));
						} else {
							adapter.setItems(Arrays.asList(secondPageItems));
						}

						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
								Activity activity = getActivity();
								// The resolved title text is the lookup key for
								// AppConfig.getServiceUrl, whose table is filled by the
								// getHomeUrls response in requestHomePage; before that arrives,
								// the lookup may give null.
								String title = getActivity().getResources().getString(adapter.getItem(position).titleResId);
								// One title is swapped for another before the lookup so that this
								// item uses the other item's service URL.
								if (title.equals("票务酒店")) {
									title = "火车票";
								}

								String url = AppConfig.getServiceUrl(title);
								switch (adapter.getItem(position).titleResId) {
									case R.string.m1: {
										startActivity(new Intent(getActivity(), P2pMainAct.class));
										break;
									}

									case R.string.m2: {
										// Levels 2 to 4 pass: for example level 3 opens the fee
										// screen, level 0 gets the auth dialog, level 1 the
										// bind-house dialog, and level 5 a permission toast.
										if (AppConfig.userLevel > 4) {
											ToastUtil.show(Toast.LENGTH_SHORT, "权限不足，无法操作");
										} else if (AppConfig.userLevel < 1) {
											new AuthDialog(activity).show();
										} else if (AppConfig.userLevel < 2) {
											new BindHouseDialog(activity).show();
										} else {
											startActivity(new Intent(activity, MaintenanceFeeActivity.class));
										}
										break;
									}

									case R.string.m3: {
										if (AppConfig.userLevel > 4) {
											ToastUtil.show(Toast.LENGTH_SHORT, "权限不足，无法操作");
										} else if (AppConfig.userLevel < 1) {
											new AuthDialog(activity).show();
										} else if (AppConfig.userLevel < 2) {
											new BindHouseDialog(activity).show();
										} else {
											startActivity(new Intent(activity, MaintenanceComplaintMainActivity.class));
										}
										break;
									}

									case R.string.m5: {
										startActivity(new Intent(getActivity(), ApartmentMainActivity.class));
										break;
									}

									case R.string.m6: {
										// The popup is anchored to the tapped grid cell.
										PopupHelper.show(activity, view, 0);
										break;
									}

									// These items open a web page only when the service URL table
									// has an entry for their title; otherwise a toast is shown.
									case R.string.m10:
									case R.string.m8:
									case R.string.m12:
									case R.string.m14:
									case R.string.m15:
									case R.string.neighbors: {
										if (url != null) {
											AdActivity.start(getActivity(), url);
										} else {
											ToastUtil.show(Toast.LENGTH_SHORT, "服务器没有配置url！");
										}
										break;
									}

									case R.string.m11: {
										startActivity(new Intent(getActivity(), O2oLibraryActivity.class));
										break;
									}

									case R.string.service_hotline: {
										// This item opens a fixed page and ignores the looked-up
										// url.
										AdActivity.start(getActivity(), "http://www.customer-service.example/new/customservice/");
										break;
									}

									case R.string.m7: {
										if (AppConfig.userLevel > 4) {
											ToastUtil.show(Toast.LENGTH_SHORT, "权限不足，无法操作");
										} else if (AppConfig.userLevel < 1) {
											new AuthDialog(activity).show();
										} else if (AppConfig.userLevel < 2) {
											new BindHouseDialog(activity).show();
										} else {
											startActivity(new Intent(activity, CleannessActivity.class));
										}
										break;
									}

									case R.string.m4: {
										// Instead of starting an activity, this posts a switch
										// event with 3 and a label for subscribers of the event
										// bus.
										EventBusHelper.getInstance().post(new MainSwitchEvent(3, "送水"));
										break;
									}

									case R.string.m16: {
										// Opens the category whose name matches; see openCategory
										// for when nothing happens.
										openCategory("物业公告");
										break;
									}

									case R.string.m13: {
										openCategory("议事厅");
										break;
									}

									default: {
										break;
									}
								}
							}
						});
					}
				});
		gridPager.setAdapter(pageAdapter);
		// The indicator's page count is taken from the same array, so adding a page string keeps
		// the dots in step.
		String[] gridPagerStr = {"1", "2"};
		pageAdapter.setItems(gridPagerStr);
		gridIndicator.setPageCount(gridPagerStr.length);
		pageAdapter.notifyDataSetChanged();
		gridPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				// The grid pager has no wrap-around pages, so the position maps straight to a dot.
				gridIndicator.setCurrentPage(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// The stored domain wins; a stored id without a name starts a name lookup.
		if (AppConfig.getCurrentDomain() != null) {
			if (!TextUtils.isEmpty(AppConfig.getCurrentDomain().community_name)) {
				communityNameView.setText(AppConfig.getCurrentDomain().community_name);
			} else {
				loadCommunityName(AppConfig.getCurrentDomain().community_id);
			}
		} else if (homePage != null && homePage.data != null) {
			if (homePage.data.current_domain != null) {
				if (TextUtils.isEmpty(homePage.data.current_domain.community_name)) {
					loadCommunityName(homePage.data.current_domain.community_id);
				}
				AppConfig.setCurrentDomain(homePage.data.current_domain.city_id,
						homePage.data.current_domain.community_id, homePage.data.current_domain.community_name);
			}
		}

		// Draws cached data right away, before any network response.
		refreshContent();

		viewHelper.find(R.id.menu_button).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).toggleSlidingMenu();
			}
		});

		ImImageView.attach(viewHelper.find(R.id.home_im_btn).getView());
		viewHelper.find(R.id.home_im_btn).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The IM screen opens only when a network is available; otherwise a toast is
				// shown.
				if (NetworkUtils.isNetworkAvailable(activity)) {
					((MainActivity) getActivity()).openIm();
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "请检查您的网络！");
				}
			}
		});
	}

	/**
	 * Opens the category list screen for a category found by name in AppConfig.
	 */
	private void openCategory(String category_name) {
		Intent intent = new Intent(getActivity(), O2oNeighborsCotereCategoryListShow.class);
		Bundle bundle = new Bundle();
		ActiveCategory cat = AppConfig.findCategory(category_name);
		// A missing category, a zero uuid or a null name makes the method return without starting
		// anything.
		if (cat != null && cat.uuid != 0 && cat.category_name != null) {
			bundle.putLong("category_uuid", cat.uuid);
			bundle.putString("category_name", cat.category_name);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	private void refreshContent() {
		if (AppConfig.communityName != null) {
			communityNameView.setText(AppConfig.communityName);
		}

		// Each section below is shown when its list is non-empty and hidden otherwise; an empty ad
		// list leaves the banner as it was.
		if (homePage != null && homePage.data != null) {
			if (homePage.data.ad_list != null && homePage.data.ad_list.length > 0) {
				// The indicator counts real ads, while the wrap logic in onPageSelected works on
				// the adapter's getCount.
				bannerIndicator.setPageCount(homePage.data.ad_list.length);
				bannerAdapter.setItems(homePage.data.ad_list);
				bannerAdapter.notifyDataSetChanged();
			}

			if (homePage.data.ttg_list != null && homePage.data.ttg_list.length > 0) {
				products = homePage.data.ttg_list;
				viewHelper.find(R.id.title_layout).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBusHelper.getInstance().post(new MainSwitchEvent(3, "天天购"));
					}
				});

				ViewFinder secHelper = new ViewFinder(viewHelper.find(R.id.tian_tian_gou).show().getView());
				secHelper.find(R.id.sec_title).text("天天购");

				// Up to three products fill fixed frames: index 0 the left frame, 1 the top right,
				// 2 the bottom right; with two products the bottom-right frame is left untouched.
				for (int i = 0; i < 3 && i < products.length; i++) {
					ViewFinder productHelper = null;
					if (i == 0) {
						View productView = secHelper.find(R.id.left_frame).getView();
						productHelper = new ViewFinder(productView);

						// The click listener captures this element, so later reassignment of
						// products does not change what the frame opens.
						bindShoppingClick(productView, products[i]);

					} else if (i == 1) {
						View productView = secHelper.find(R.id.right_top_frame).getView();
						productHelper = new ViewFinder(productView);
						bindShoppingClick(productView, products[i]);
					} else {
						View productView = secHelper.find(R.id.right_bottom_frame).getView();
						productHelper = new ViewFinder(productView);
						bindShoppingClick(productView, products[i]);
					}

					productHelper.find(R.id.sec_product_title).text(products[i].goods_name);
					// The price is split at the decimal point: 12.5f gives "12.5", shown as "12."
					// and "5".
					String amount = Float.toString(products[i].my_price);
					productHelper.find(R.id.amount_1).text(amount.substring(0, amount.indexOf(".") + 1));
					productHelper.find(R.id.amount_2).text(amount.substring(amount.indexOf(".") + 1));
					// The market price is drawn struck through, with the colours from formatPrice.
					productHelper.find(R.id.price_market).text(formatPrice("市场价", products[i].market_price)).getTextView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

					ImageLoader.load(productHelper.find(R.id.product_image), ImageUrls.getSizedImageUrl(10, false, products[i].goods_images), placeholderImage);
				}

			} else {
				viewHelper.find(R.id.tian_tian_gou).hide();
			}

			if (homePage.data.hwg_list != null && homePage.data.hwg_list.length > 0) {
				viewHelper.find(R.id.title_layout_haiwaigou).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBusHelper.getInstance().post(new MainSwitchEvent(3, "海外购"));
					}
				});

				products = homePage.data.hwg_list;
				// Only the first overseas item is shown and clickable.
				View productView = viewHelper.find(R.id.overseas_product).getView();
				bindShoppingClick(productView, products[0]);
				ViewFinder secHelper = new ViewFinder(viewHelper.find(R.id.overseas_gou).show().getView());
				secHelper.find(R.id.sec_title).text("海外代购");

				secHelper.find(R.id.product_title).text(products[0].goods_name);
				String amount = Float.toString(products[0].my_price);
				secHelper.find(R.id.amount_1).text(amount.substring(0, amount.indexOf(".") + 1));
				secHelper.find(R.id.amount_2).text(amount.substring(amount.indexOf(".") + 1));

				// The domestic and Hong Kong prices live in separate containers that each hold a
				// price_market view, so each is looked up inside its own container.
				new ViewFinder(viewHelper.find(R.id.hg).getView()).find(R.id.price_market)
						.text(formatPrice("国内价", products[0].market_price)).getTextView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				new ViewFinder(viewHelper.find(R.id.hk).getView()).find(R.id.price_market)
						.text(formatPrice("香港代购价", products[0].hongkong_price)).getTextView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				secHelper.find(R.id.haiwaigou_size).text((products[0].buy_count + "人订购"));

				ImageLoader.load(secHelper.find(R.id.overseas_product_image), ImageUrls.getSizedImageUrl(10, false, products[0].goods_images), placeholderImage);

			} else {
				viewHelper.find(R.id.overseas_gou).hide();
			}

			if (homePage.data.pw_list != null && homePage.data.pw_list.length > 0) {
				// Only the first travel item is shown, following the same pattern as the overseas
				// section.
				products = homePage.data.pw_list;
				viewHelper.find(R.id.title_layout_xianxialvyou).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBusHelper.getInstance().post(new MainSwitchEvent(3, "休闲旅游"));
					}
				});
				View productView = viewHelper.find(R.id.long_exposure).getView();
				bindShoppingClick(productView, products[0]);
				ViewFinder secHelper = new ViewFinder(viewHelper.find(R.id.leisure_travel).show().getView());
				secHelper.find(R.id.sec_title).text("休闲旅游");

				secHelper.find(R.id.leisure_product_title).text(products[0].goods_name);
				String amount = Float.toString(products[0].my_price);
				secHelper.find(R.id.amount_1).text(amount.substring(0, amount.indexOf(".") + 1));
				secHelper.find(R.id.amount_2).text(amount.substring(amount.indexOf(".") + 1));

				secHelper.find(R.id.price_market).text(formatPrice("市场价", products[0].market_price)).getTextView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				secHelper.find(R.id.haiwaigou_size).text((products[0].buy_count + "人订购"));

				ImageLoader.load(secHelper.find(R.id.long_exposure_image), ImageUrls.getSizedImageUrl(10, false, products[0].goods_images), placeholderImage);

			} else {
				viewHelper.find(R.id.leisure_travel).hide();
			}

			if (homePage.data.active_list != null && homePage.data.active_list.length > 0) {
				viewHelper.find(R.id.activities).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBusHelper.getInstance().post(new MainSwitchEvent(1));
					}
				});
				final HomePageActive[] actives = homePage.data.active_list;
				ViewFinder secHelper = new ViewFinder(viewHelper.find(R.id.activities).show().getView());
				secHelper.find(R.id.sec_title).text("活动");
				// The second slot is hidden first and shown again only when a second activity
				// exists, so a one-item list leaves it hidden.
				secHelper.find(R.id.activity_more).hide();
				for (int i = 0; i < 2 && i < actives.length; i++) {
					ViewFinder activityHelper;
					if (i == 0) {
						activityHelper = new ViewFinder(secHelper.find(R.id.activity_head).getView());
					} else {
						activityHelper = new ViewFinder(secHelper.find(R.id.activity_more).show().getView());
					}
					ImageLoader.load(activityHelper.find(R.id.activity_image), ImageUrls.getSizedImageUrl(10, false, actives[i].default_image), placeholderImage);

					activityHelper.find(R.id.activity_title).text(actives[i].title);
					activityHelper.find(R.id.activity_from).text(actives[i].nickname);
					activityHelper.find(R.id.activity_time).text(DateFormatter.format(actives[i].begin_time));
					activityHelper.find(R.id.activity_place).text(actives[i].location);
					activityHelper.find(R.id.activity_size).text((actives[i].join_count + "人报名"));

					// Both listeners are rebound on every loop pass and read the captured actives
					// array at fixed indexes 0 and 1.
					secHelper.find(R.id.activity_head).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), O2oNeighborsCoterieEventDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("mainCategory", false);
							bundle.putBoolean("haveActive", false);
							bundle.putLong("activeUuid", actives[0].uuid);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					secHelper.find(R.id.activity_more).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), O2oNeighborsCoterieEventDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("mainCategory", false);
							bundle.putLong("activeUuid", actives[1].uuid);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}

			} else {
				viewHelper.find(R.id.activities).hide();
			}
		}

		// Rebuilt on each redraw with a single entry and a height converted from 30dp.
		communityDialog = new ListDialog(activity);
		String[] itemList = {"选择小区"};
		communityDialog.setItems(itemList);
		communityDialog.setSize(DisplayUtils.dp2px(30));

		// Choosing a community starts switchCommunity; choosing a house does nothing here.
		houseSelector = new CommunitySelector(viewHelper, activity, rootView) {
			@Override
			public void onCommunityChosen(CityInfo city_info, final CommunityInfo choose_community_info) {
				switchCommunity(choose_community_info);
			}

			@Override
			public void onHouseChosen(BuildingInfo choose_Building_info, UnitInfo choose_Unit_info, HouseCodeInfo choose_HouseCode_info) {

			}
		};

		viewHelper.find(R.id.select_community_btn).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				houseSelector.show();
			}
		});

		// Closing the hint panel hides it and opens the community selector straight away.
		viewHelper.find(R.id.hint_panel_close).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				panelShown = false;
				hintPanel.setVisibility(View.GONE);
				houseSelector.show();
			}
		});
	}

	/**
	 * Builds "prefix：￥price元" with colour spans by index: grey over the prefix, orange from prefix
	 * length + 1 to length - 2, grey from length - 2 to length - 1. For "市场价" and 12.5 the text
	 * has length 10, giving spans 0–3, 4–8 and 8–9; the colon at index 3 has no span.
	 */
	private SpannableString formatPrice(String prefix, float price) {
		String amount = prefix + "：￥" + price + "元";
		int len1 = prefix.length();
		int len = amount.length();
		SpannableString spannableString = new SpannableString(amount);
		spannableString.setSpan(new ForegroundColorSpan(0xff9c9c9c), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xffe46725), len1 + 1, len - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xff9c9c9c), len - 2, len - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	/**
	 * Starts the home-page and service-URL requests; the cached response is assigned to homePage
	 * synchronously so initViews can draw it.
	 */
	private void requestHomePage() {
		homePageRequest = HomeApi.getHomePage();
		homePage = homePageRequest.getCache(0L);
		homePageRequest.setCallback(homePageCallback);
		homePageRequest.execute(viewHelper, new long[]{-1L});
		// The service URL table feeds the grid's click lookups; a null result leaves the previous
		// table in place.
		HomeApi.getHomeUrls().setCallback(new ResponseCallback<HomeUrlsResponse>() {
			@Override
			public void callback(String url, HomeUrlsResponse result, ResponseStatus status) {
				if (result != null) AppConfig.setServiceUrls(result.data);
			}
		}).execute(viewHelper);
	}

	/**
	 * Advances the banner one page, wrapping to 0 past the end: with getCount() 5, position 4 goes
	 * to 0, which onPageSelected then redirects to 3.
	 */
	public void scrollToNextBanner() {
		int size = bannerAdapter.getCount();
		if (bannerPager != null) {
			int idx = bannerPager.getCurrentItem() + 1;
			if (idx < size) {
				bannerPager.setCurrentItem(idx, true);
			} else {
				bannerPager.setCurrentItem(0, true);
			}
		}
	}

	/**
	 * Loads the home page for another community and, when it answers, makes that community current
	 * and redraws.
	 */
	public void switchCommunity(final CommunityInfo community) {
		Logger.log(TAG, "AQ_switchCommunity() community =" + community);
		{
			ApiRequest<HomePageInfoResponse> homePageReq = HomeApi.getHomePageByCommunity(community.id);
			homePageReq.setCallback(new ResponseCallback<HomePageInfoResponse>() {
				@Override
				public void callback(String url, HomePageInfoResponse result, ResponseStatus status) {
					handleResult(url, result, status);
				}

				public void handleResult(String url, HomePageInfoResponse result, ResponseStatus status) {
					if (result != null) {
						if (AppConfig.userLevel >= 2) {
							if (result.data != null && AppConfig.userInfo != null && AppConfig.userInfo.user_domain != null && result.data.current_domain != null) {
								for (int i = 0; i < AppConfig.userInfo.user_domain.length; i++) {
									if (result.data.current_domain.community_id == AppConfig.userInfo.user_domain[i].community_id) {
									}
								}
							}
						}

						System.out.println("AQ_转换完小区--：" + community.id);
						System.out.println(community.city_id + "---" + community.id + "---" + community.name);
						// The chosen community's own city id, id and name become the current
						// domain, not the response's domain.
						AppConfig.setCurrentDomain(community.city_id, community.id, community.name);
						if (!TextUtils.isEmpty(community.name)) {
							communityNameView.setText(community.name);
						} else {
							loadCommunityName(community.id);
						}

						homePage = result;
						// The result is saved through the shared homePageRequest rather than
						// homePageReq, so it lands in that request's cache.
						homePageRequest.saveCache(result);
						refreshContent();
					}
				}
			});
			// A null response leaves the current community, homePage and view unchanged.
			homePageReq.execute(viewHelper, new long[]{-1L});
		}
	}

	/**
	 * Fetches a community by id and puts its name into the header; ids of zero or less are
	 * skipped, such as the -1 set on logout.
	 */
	private void loadCommunityName(int communityId) {
		if (communityId > 0) {
			ApiRequest<CommunityInfo> req = UserApi.getCommunityInfo(communityId);
			req.setCallback(new ResponseCallback<CommunityInfo>() {
				@Override
				public void callback(String url, CommunityInfo result, ResponseStatus status) {
					handleResult(url, result, status);
				}

				public void handleResult(String url, CommunityInfo result, ResponseStatus status) {
					if (result != null) {
						if (result.name != null) {
							communityNameView.setText(result.name);
						}
						// The city id is stored even when the name is null.
						AppConfig.cityId = result.city_id;
					}
				}
			});
			req.execute(viewHelper, new long[]{-1L});

		}
	}

	/**
	 * Makes a product frame open the product detail screen with the product's uuid under
	 * "shopUuid".
	 */
	public void bindShoppingClick(View frame, final Shopping shopping) {
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, O2oShopProductDetailActivity.class);
				intent.putExtra("shopUuid", shopping.uuid);
				startActivity(intent);
			}
		});
	}

	/**
	 * After login, refetches the default home page through the shared callback.
	 */
	public void onEventMainThread(LoginFinishedEvent event) {
		Log.d(TAG, "onEventMainThread " + event);
		homePageRequest = HomeApi.getHomePage().setCallback(homePageCallback);
		homePageRequest.execute(viewHelper);
	}

	public void onEventMainThread(LoginOutEvent event) {
		Log.d(TAG, "onEventMainThread " + event);
		// The current domain is cleared to -1, -1 and an empty name before the refetch, and
		// loadCommunityName skips that -1 id.
		AppConfig.setCurrentDomain(-1, -1, "");
		homePageRequest = HomeApi.getHomePage().setCallback(homePageCallback);
		homePageRequest.execute(viewHelper);
	}

	/**
	 * Pairs a title string resource with an icon; the title id doubles as the click dispatch key.
	 */
	class GridItem {
		public int titleResId;
		public int imageResId;

		public GridItem(int title, int res) {
			titleResId = title;
			imageResId = res;
		}
	}

	/**
	 * Advances the banner every five seconds while the fragment is resumed.
	 */
	class AutoScroller {

		TimerTask task;
		boolean running = false;
		java.util.Timer timer = new java.util.Timer();

		/**
		 * Expects start to have run first, since task is only assigned there; the fragment
		 * lifecycle calls onResume before onPause.
		 */
		private void stop() {
			task.cancel();
			running = false;
		}

		private void start() {
			task = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's background thread, so the page change is
					// posted to the main thread, where ViewPager must be used.
					AppUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							scrollToNextBanner();
						}
					});
				}
			};

			// Both the first delay and the period are 5000 ms.
			timer.scheduleAtFixedRate(task, 5000, 5000);
			running = false;
		}
	}
}
