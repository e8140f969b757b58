/*
 * Shows rental houses in a pull-to-refresh list that can be filtered by region, price and further
 * options chosen from an expandable tab bar. onCreate builds the views, binds the price and option
 * tab listeners, starts loading the first page and fetches the city list. Each city then gets its
 * own area request, and once every answer has been counted the region tab is rebuilt from
 * cityAreaMap. The filter fields and pageNum are shared state that loadHouseList reads on every
 * call; each filter change resets pageNum to 1 before reloading.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.CityList;
import com.calnovan.client.bean.apartment.SecondhandOrRentHouse;
import com.calnovan.client.bean.apartment.SecondhandOrRentHouseList;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.widget.expandtabview.ExpandTabView;
import com.calnovan.client.widget.expandtabview.ViewLeft;
import com.calnovan.client.widget.expandtabview.ViewMiddle;
import com.calnovan.client.widget.expandtabview.ViewRight;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ApartmentApi;
import unnamed.AuthDialog;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppConfig;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.HouseListAdapter;
import unnamed.CityApi;

public class RentHouseActivity extends ApartmentBaseActivity implements OnClickListener{
	private ViewFinder viewFinder;
	private TextView publishView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TextView searchView;
	private ImageView menuIcon;
	private View titleView;
	private View popupItemView;
	
	private ExpandTabView expandTabView;
	private ViewLeft leftView;
	private ViewMiddle middleView;
	private ViewRight rightView;
	private ArrayList<View> tabViews = new ArrayList<View>();
	private ArrayList<String> cityNames;
	private HashMap<String, ArrayList<CityList.City>> cityAreaMap;
	private ArrayList<SecondhandOrRentHouse> houseList;
	private HouseListAdapter adapter;
	
	/**
	 * Page that the next loadHouseList call requests. A successful response sets it to the
	 * server's page number plus one, so a reply of "3" makes the next pull-up ask for page 4.
	 * Pull-down, filter changes and a detail-screen result reset it to 1.
	 */
	private int pageNum = 1;
	/**
	 * Last page reported by the server, kept as text. While it is empty the end-of-list check in
	 * handleHouseList is skipped, and pull-down clears it again.
	 */
	private String maxPage = "";
	
	//房源列表筛选的City ID，Region ID参数
	private int cityCount = 0;
	/**
	 * cityCount is the number of cities in the top-level list and loadedCityCount counts area
	 * replies; when the two are equal the region tab is rebuilt.
	 */
	private int loadedCityCount = 0;
	private String cityId;
	private String regionId;
	
	//房源列表筛选参数
	private String minPrice;//租房最小值
	private String maxPrice;//租房最大值
	private String roomType;
	private String floorType;
	private String sortType;
	private String sortOrder;
	private String rentMode;
	
	/**
	 * Each index matches a case in the price switch in bindTabListeners: index 0 clears both
	 * bounds and index 9 sets only a minimum.
	 */
	private final String[] priceOptions = new String[] {"全部", "500元以下", "500-1000元", "1000-1500元", "1500-2000元",
            "2000-2500元", "2500-3000元", "3000-4000元", "4000-8000元", "8000元以上"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apartment_second_out);
		viewFinder = new ViewFinder(this);
		cityNames = new ArrayList<String>();
		cityAreaMap = new HashMap<String, ArrayList<CityList.City>>();
		// initViews must run first, because bindTabListeners uses middleView and rightView, and
		// the list callback uses adapter and refreshListView, all of which it creates.
		initViews();
		bindTabListeners();
		loadHouseList();
		loadCityList();
	}
	
	private void loadCityList() {
		// A null id asks for the top-level cities; each city's id is then passed to the same call
		// to get that city's areas.
		ApiRequest<CityList> request = CityApi.getCityList(null);
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object data, ResponseStatus status) {
				handleCityList(url, (CityList) data, status);
			}
			
			private void handleCityList(String url, CityList object, ResponseStatus status) {
				// When getAbort() is true the reply is ignored and no shared state changes.
				if (getAbort())
					return;
				if (object != null) {
					if (status.getCode() == 200) { // request success
						ArrayList<CityList.City> cityList = object.city_list;
						if (cityList != null && cityList.size() > 0) {
							// The target count is set before any area request is sent, so the
							// completion check in handleCityAreas has something to compare
							// against.
							cityCount = cityList.size();
							for (int i = 0; i < cityList.size(); i++) {
								CityList.City city = cityList.get(i);
								String cityId = city.id;
								String cityName = city.city_name;
								cityNames.add(cityName);
								loadCityAreas(cityId, cityName);
							}
						}
					}
				}
			}
		});
		request.execute(viewFinder, -1);
	}
	
	private void loadCityAreas(String cityId, final String cityName) {
		ApiRequest<CityList> request = CityApi.getCityList(cityId);
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object data, ResponseStatus status) {
				handleCityAreas(url, (CityList) data, status);
			}
			
			private void handleCityAreas(String url, CityList object, ResponseStatus status) {
				if (getAbort())
					return;
				loadedCityCount++;
				if (object != null && object.city_list != null) {
					if (status.getCode() == 200) { // request success
						ArrayList<CityList.City> cities = object.city_list;
						ArrayList<CityList.City> list = new ArrayList<CityList.City>();
						for (int i = 0; i < cities.size(); i++) {
							CityList.City city = cities.get(i);
							list.add(city);
						}
						// Areas are stored by city name, so two cities with the same name would
						// leave only the later reply in the map.
						cityAreaMap.put(cityName, list);
					}
				}
				// Every area response is counted, successful or not, so the region tab is
				// rebuilt once all cities have answered.
				//所有城市的区域都加载完后重建区域筛选
				if (loadedCityCount == cityCount){
							// The new ViewLeft replaces index 0 both in tabViews and in the tab
							// bar (via refreshTab), and the select listener is attached to this
							// instance.
							leftView = new ViewLeft(RentHouseActivity.this, cityAreaMap);
							tabViews.set(0, leftView);
							leftView.setOnSelectListener(new ViewLeft.OnSelectListener() {
								@Override
								public void onSelect(int parentPostion, int childPostion, String showText, String id) {
									// Parent row 0 means no limit: the title becomes "不限" and
									// cityId is cleared. Any other row stores the chosen id as
									// cityId; both branches reload from page 1.
									if (parentPostion == 0){
										expandTabView.closeTab();
										expandTabView.setTitle("不限", 0);
										RentHouseActivity.this.cityId = null;
										pageNum = 1;
										loadHouseList();
									}
									else {
										updateTabText(leftView, showText);
										RentHouseActivity.this.cityId = id;
										pageNum = 1;
										loadHouseList();
									}
								}
							});
							expandTabView.refreshTab(leftView);
						}
			}
		});
		request.execute(viewFinder, -1);
	}
	
	private void loadHouseList(){
		// Each request opens its own loading dialog, which the callback cancels.
		final LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
		loadingDialog.setCanceledOnTouchOutside(true);
		
		// The first argument "2" is the same value passed to HouseListAdapter. Null filter fields
		// are passed as they are, and the page goes as a string.
		ApiRequest<SecondhandOrRentHouseList> request = ApartmentApi.getHouseList("2", minPrice, maxPrice, roomType, 
				floorType, sortType, sortOrder, cityId, regionId, rentMode, pageNum+"");
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object data, ResponseStatus status) {
				handleHouseList(url, (SecondhandOrRentHouseList) data, status);
			}
			
			private void handleHouseList(String url, SecondhandOrRentHouseList object, ResponseStatus status) {

				// The dialog and the refresh indicator are ended before the abort check, so they
				// close even when the reply is ignored.
				loadingDialog.cancel();
				refreshListView.onRefreshComplete();
				if (getAbort())
					return;
				if (object != null) {
					if (status.getCode() == 200) { // request success
						// Page 1 replaces the list contents; later pages are appended.
						if (pageNum == 1)
							houseList.clear();
						// The check uses maxPage from the previous reply. For example, with
						// maxPage "3" and pageNum 4 the toast shows and nothing is appended.
						// TextUtils.isEmpty already covers both null and "".
						if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)){
							int maxPageNum = Integer.parseInt(maxPage);
							if (pageNum > 1 && pageNum > maxPageNum){
								ToastUtil.show(RentHouseActivity.this,"已加载全部");
								return;
							}
						}
						ArrayList<SecondhandOrRentHouse> content = object.result.content;
						houseList.addAll(content);
						adapter.notifyDataSetChanged();
						
						// The next page comes from the server's reply, not a local increment. If
						// pageNum is empty it stays unchanged, so the next pull-up requests the
						// same page again.
						String pageNumText = object.result.pageNum;
						maxPage = object.result.maxPage;
						if (!TextUtils.isEmpty(pageNumText))
							pageNum = Integer.parseInt(pageNumText) + 1;
					}
				}
			}
		});
		request.execute(viewFinder, -1);
	}

	private void initViews() {
		viewFinder.find(R.id.ll_back).setClickListener(this);
		houseList = new ArrayList<SecondhandOrRentHouse>();
		
		searchView = (TextView) viewFinder.find(R.id.house_search).setClickListener(this).getView();
		menuIcon = (ImageView) viewFinder.find(R.id.title_share).setClickListener(this).getView();
		titleView = viewFinder.find(R.id.title_center).setText("租房").getView();
		viewFinder.find(R.id.title_right).setClickListener(this).getView();
		refreshListView = (PullToRefreshListView) viewFinder.find(R.id.apartment_rent_lv).getView();
		listView = refreshListView.getRefreshableView();
		
		// BOTH enables pull-down, which resets to page 1 and clears maxPage, and pull-up, which
		// loads pageNum as it stands.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				maxPage = "";
				loadHouseList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadHouseList();
			}
		});
		
		adapter = new HouseListAdapter(this, R.layout.house_list_item, "2", houseList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RentHouseActivity.this, RentHouseDetailActivity.class);
				// The -1 offsets the header row that the pull-to-refresh list places at position 0
				// of its ListView.
				intent.putExtra("propertyId", houseList.get(position - 1).propertyId);
				intent.putExtra("title", houseList.get(position - 1).regionName);
				intent.putExtra("sourceType", houseList.get(position - 1).sourceType);
				// Request code 1 is matched in onActivityResult, where RESULT_OK reloads page 1.
				startActivityForResult(intent, 1);
			}
		});
		
		publishView = (TextView) viewFinder.find(R.id.apartment_rent_to_rent).getView();
		publishView.setOnClickListener(this);
		// userType 5 only changes the button label. On click, a userType below 1 shows AuthDialog
		// instead of opening WillRentActivity.
		if (AppConfig.userType == 5){
			publishView.setText("发布房源");
		}
		
		expandTabView = (ExpandTabView) viewFinder.find(R.id.expandTabView).getView();
		leftView = new ViewLeft(this, cityAreaMap);
		middleView = new ViewMiddle(this, priceOptions);
		rightView = new ViewRight(this);

		// The order here must match the titles in mTextArray, because findTabPosition turns a
		// view's index into a title slot. Index 0 is later replaced by the rebuilt region view.
		tabViews.add(leftView);
		tabViews.add(middleView);
		tabViews.add(rightView);
		
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray.add("总价");
		mTextArray.add("更多");
		expandTabView.setTabs(mTextArray, tabViews);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.house_search:
			intent.setClass(this, SecondOrRentHouseSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.title_share:
			
			// A new popup is built on every tap. The background drawable together with
			// setFocusable lets a touch outside or the back key dismiss it.
			final PopupWindow popupWindow = new PopupWindow(this);
			View view = LayoutInflater.from(this).inflate(R.layout.house_menu_popup_view, null);
			popupWindow.setContentView(view);
			boolean hasNewMessages = MainActivity.hasNewMessages;
			// The new-message marker in the popup is hidden unless MainActivity.hasNewMessages is
			// set.
			popupItemView = view.findViewById(R.id.house_menu_item_right_icon);
			// The marker stays visible only while MainActivity.hasNewMessages is set.
			if (!hasNewMessages){
				popupItemView.setVisibility(View.INVISIBLE);
			}
			view.findViewById(R.id.house_menu_popup_comment).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MainActivity.openImHome(RentHouseActivity.this);
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			view.findViewById(R.id.house_menu_popup_myhouse).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Result code 1 is returned to the caller before this screen finishes.
					setResult(1);
					finish();
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(menuIcon);
			break;
		case R.id.title_right:
			// Swaps the title text for the search field; nothing here swaps it back.
			titleView.setVisibility(View.GONE);
			searchView.setVisibility(View.VISIBLE);
			break;
		case R.id.apartment_rent_to_rent:
			if (AppConfig.userType < 1){
				AuthDialog dialog = new AuthDialog(this);
				dialog.show();
				return;
			}
			intent.setClass(this, WillRentActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	//绑定listener
	private void bindTabListeners(){
		middleView.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void onSelect(int position, String showText) {
				updateTabText(middleView, showText);
				// Each position maps to string bounds, for example position 3 gives minPrice
				// "1000" and maxPrice "1500".
				switch (position) {
				case 0:
					minPrice = null;
					maxPrice = null;
					break;
				case 1:
					minPrice = "0";
					maxPrice = "500";
					break;
				case 2:
					minPrice = "500";
					maxPrice = "1000";
					break;
				case 3:
					minPrice = "1000";
					maxPrice = "1500";
					break;
				case 4:
					minPrice = "1500";
					maxPrice = "2000";
					break;
				case 5:
					minPrice = "2000";
					maxPrice = "2500";
					break;
				case 6:
					minPrice = "2500";
					maxPrice = "3000";
					break;
				case 7:
					minPrice = "3000";
					maxPrice = "4000";
					break;
				case 8:
					minPrice = "4000";
					maxPrice = "8000";
					break;
				case 9:
					minPrice = "8000";
					maxPrice = null;
					break;
				default:
					break;
				}
				pageNum = 1;
				loadHouseList();
			}
		});
		
		rightView.setOnSelectListener(new ViewRight.OnSelectListener() {
			
			@Override
			public void onSelect(int parentPostion, int childPostion, String showText) {
				updateTabText(rightView, showText);
				// All three options are cleared first, so only one option applies at a time. Child
				// 0 means none; otherwise the child index becomes the value, so parent 1 child 2
				// gives floorType "2".
				roomType = null;
				floorType = null;
				rentMode = null;
				if (parentPostion == 0) {
					if (childPostion == 0)
						roomType = null;
					else 
						roomType = childPostion + "";
				}
				else if (parentPostion == 1) {
					if (childPostion == 0)
						floorType = null;
					else
						floorType = childPostion + "";
				}
				else if (parentPostion == 2){
					if (childPostion == 0)
						rentMode = null;
					else
						rentMode = childPostion + "";
				}
				pageNum = 1;
				loadHouseList();
			}
		});
	}
	
	//修改tab
	private void updateTabText(View view, String showText) {
		// Closes the open tab and rewrites the title only when it differs. A view not in tabViews
		// gives -1, and its title is then left alone.
		expandTabView.closeTab();
		int position = findTabPosition(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}
	
	private int findTabPosition(View tView) {
		for (int i = 0, len = tabViews.size(); i < len; i++) {
			// Matches by reference, so only the current instance at each index is found.
			if (tabViews.get(i) == tView)
				return i;
		}
		return -1;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open tab; the activity finishes only when closeTab returns false.
		if (!expandTabView.closeTab()) {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the menu icon follows the message flag after returning from
		// other screens.
		if (MainActivity.hasNewMessages) {
			menuIcon.setImageResource(R.drawable.ic_apartment_expand_new);
		} else {
			menuIcon.setImageResource(R.drawable.ic_apartment_expand);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the detail screen opened with request code 1 triggers a
		// reload from page 1.
		if (requestCode == 1 && resultCode == RESULT_OK){
			pageNum = 1;
			loadHouseList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
