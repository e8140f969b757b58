/*
 * Shows a pageable list of secondhand houses that can be narrowed by region, total price and one
 * extra filter. The filter fields, together with pageNum and maxPage, are shared state that
 * loadHouses reads on each call. Every filter change, pull-down refresh or successful return from
 * a detail screen resets paging and reloads. At startup the city list is fetched and then one
 * district request goes out per city. Once every district reply has been counted, the empty region
 * tab is replaced with one built from the collected map.
 */
package com.calnovan.client.view.apartment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.AuthDialog;
import unnamed.HouseListAdapter;
import unnamed.LoadingDialog;
import unnamed.RegionApi;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 *      二手房
 */

public class SecondhandHouseActivity extends ApartmentBaseActivity implements View.OnClickListener {
    /**
     * Page number sent with the next house request; 1 means the reply replaces the list instead of
     * being appended to it.
     */
    private int pageNum = 1;
    /**
     * Last page reported by the server, kept as text; while it is empty no upper-bound check is
     * made.
     */
    private String maxPage = "";
    private ViewFinder requestHelper;
    /**
     * Backing list shared with houseAdapter; it is changed in place, and notifyDataSetChanged then
     * redraws the rows.
     */
    private ArrayList<SecondhandOrRentHouse> houses;
    private ListView listView;
    private HouseListAdapter houseAdapter;

    /**
     * Sent as the city id with every house request.
     */
    private String cityId;
    private TextView searchView;
    private View titleView;
    private TextView publishButton;
    private ImageView moreButton;
    private View popupRedDot;

    private ExpandTabView expandTabView;

    private ViewLeft leftView;
    private ViewMiddle middleView;
    private ViewRight rightView;
    /**
     * Order matches the tab titles set in initViews; findTabIndex and tabViews.set(0, ...) rely on
     * that order.
     */
    private ArrayList<View> tabViews = new ArrayList<View>();

    /**
     * Total price bounds in yuan, sent as text; null leaves that side of the range open.
     */
    private String priceMin, priceMax;
    private String roomFilter, areaFilter, decorationFilter, floorFilter, sortFilter;
    /**
     * District sent with house requests; null means no district filter.
     */
    private String districtId;

    private ArrayList<String> cityNames;
    /**
     * Districts keyed by city name, filled by loadDistricts and handed to ViewLeft.
     */
    private HashMap<String, ArrayList<CityList.City>> cityDistricts;
    /**
     * An entry's index is the position handled in the price switch in initFilterTabs.
     */
    private final String[] priceOptions = {"不限", "50万以下", "50-100万", "100-150万", "150-200万", "200-250万",
                                            "250-300万", "300-500万", "500-1000万", "1000万以上"};

    private PullToRefreshListView pullListView;

    /**
     * Number of cities whose district replies are awaited; set once the city list arrives.
     */
    private int cityCount = 0;
    /**
     * Counts district replies, failed ones included; the region tab is rebuilt when this equals
     * cityCount.
     */
    private int loadedCityCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhand_house);

        // One helper both finds views and is passed to every request's send call.
        requestHelper = new ViewFinder(this);
        cityNames = new ArrayList<String>();
        cityDistricts = new HashMap<String, ArrayList<CityList.City>>();

        // initViews must run first: it creates the list, adapter, houses list and filter views
        // that initFilterTabs and loadHouses use.
        initViews();

        initFilterTabs();
        loadHouses();
        loadCities();
    }

    /**
     * 加载城市地区
     */
    private void loadCities() {
        // A null id asks for the top-level city list; each city returned then gets its own
        // district request.
        ApiRequest<CityList> request = RegionApi.getCityList(null);
        request.setCallback(new ResponseCallback<CityList>() {
            @Override
            public void callback(String path, CityList object, ResponseStatus status) {
                handleCityList(path, object, status);
            }

            /**
             * 处理城市列表
             */
            private void handleCityList(String path, CityList object, ResponseStatus status) {
                // Replies that arrive after the screen is aborted, or that have no body, are
                // ignored.
                if (!getAbort() && object != null) {
                    switch (status.getCode()) {
                        case 200: {
                            ArrayList<CityList.City> cityList = object.city_list;
                            if (cityList != null && cityList.size() > 0) {
                                // Set before any district request goes out, so the count
                                // comparison in loadDistricts has its target. With an empty list
                                // no requests are sent and the region tab keeps its initial view.
                                cityCount = cityList.size();

                                for (int i = 0; i < cityList.size(); i++) {
                                	CityList.City city = cityList.get(i); 
                                    String id = city.id;
                                    String cityName = city.city_name;
                                    cityNames.add(cityName);
                                    
                                    loadDistricts(id, cityName);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
        request.send(requestHelper, -1L);
    }

    /**
     * 加载城市的地区
     */
    private void loadDistricts(String cityId, final String cityName) {
        // The same endpoint with a city id gives that city's districts.
        ApiRequest<CityList> request = RegionApi.getCityList(cityId);
        request.setCallback(new ResponseCallback<CityList>() {
            @Override
            public void callback(String path, CityList object, ResponseStatus status) {
                handleDistrictList(path, object, status);
            }

            /**
             * 处理地区列表
             */
            private void handleDistrictList(String path, CityList object, ResponseStatus status) {
                if (!getAbort()) {
                    if (object != null && object.city_list != null && status.getCode() == 200) {
                            ArrayList<CityList.City> cityList = object.city_list;
                            ArrayList<CityList.City> districtList = new ArrayList<CityList.City>();
                            for (int i = 0; i < cityList.size(); i++) {
                            	CityList.City city = cityList.get(i);
                                districtList.add(city);
                            }
                            // If two cities share a name, the later reply overwrites the earlier
                            // entry.
                            cityDistricts.put(cityName, districtList);
                    }
                            loadedCityCount++;

                            // Every district reply is counted, so once all cities have answered
                            // the region tab is rebuilt with the districts that loaded
                            if (loadedCityCount == cityCount) {
                                // A new view is built, so the tab is rebuilt from the full map at
                                // once, not filled as each reply comes in.
                                leftView = new ViewLeft(SecondhandHouseActivity.this, cityDistricts);
                                tabViews.set(0, leftView);

                                leftView.setOnSelectListener(new ViewLeft.OnSelectListener() {
                                    @Override
                                    public void onSelect(int parentPostion, int childPostion, String showText, String id) {
                                        // Position 0 clears the district filter and sets the tab
                                        // title to "不限"; any other entry filters by the chosen
                                        // district id. Both reload from page 1.
                                        if (parentPostion == 0) {
                                            expandTabView.onPressBack();
                                            expandTabView.setTitle("不限", 0);
                                            districtId = null;

                                            pageNum = 1;
                                            loadHouses();
                                        } else {
                                            updateTabText(leftView, showText);
                                            districtId = id;

                                            pageNum = 1;
                                            loadHouses();
                                        }
                                    }
                                });
                                expandTabView.updateView(leftView);
                            }
                }
            }
        });
        request.send(requestHelper, -1L);
    }

    /**
     *
     *      加载数据
     */
    private void loadHouses() {
        // Touching outside the dialog cancels it; the callback also cancels it whatever the
        // outcome.
        final LoadingDialog loadingDialog = LoadingDialog.show(this);
        loadingDialog.setCanceledOnTouchOutside(true);

        // Every filter field is read at call time, so listeners set fields and then call this
        // method.
        ApiRequest<SecondhandOrRentHouseList> cityRequest = ApartmentApi.getHouseList(
                "1",            // 二手房
                priceMin,       // 价格范围（最低价）
                priceMax,       // 价格范围（最高价）
                roomFilter,
                areaFilter,
                decorationFilter,
                floorFilter,
                districtId,        // 地区id
                this.cityId,       // 城市id
                sortFilter,
                String.valueOf(pageNum)
        );
        cityRequest.setCallback(new ResponseCallback<SecondhandOrRentHouseList>() {
            @Override
            public void callback(String path, SecondhandOrRentHouseList object,
                    ResponseStatus status) {
                handleHouseList(path, object, status);
            }

            private void handleHouseList(String path, SecondhandOrRentHouseList object,
                    ResponseStatus status) {

                // Done before the abort and status checks, so the spinner and pull indicator stop
                // even on failure.
                loadingDialog.cancel();
                pullListView.onRefreshComplete();
                
                if (!getAbort() && object != null) {
                    switch (status.getCode()) {
                        case 200: {
                            // A first-page reply replaces the list rather than adding to it.
                            if (pageNum == 1) {
                                houses.clear();
                            }
                            // Example: with maxPage "3", page 3 loads and pageNum becomes 4; the
                            // next pull-up sends page 4, and since 4 > 3 the toast is shown and
                            // nothing is appended.
                            if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)) {
                                int max = Integer.parseInt(maxPage);
                                if (pageNum > 1 && pageNum > max) {
                                    ToastUtil.show(SecondhandHouseActivity.this, "已加载全部");
                                    return;
                                }
                            }
                            // Results are appended, so page 2 follows page 1 in the same list.
                            ArrayList<SecondhandOrRentHouse> resultList = object.result.content;
                            houses.addAll(resultList);

                            houseAdapter.notifyDataSetChanged();
                            // The next page is the server's page plus one, not the local counter
                            // plus one; if the page is empty, pageNum is left unchanged.
                            String currentPage = object.result.pageNum;
                            maxPage = object.result.maxPage;
                            if (!TextUtils.isEmpty(currentPage)) {
                                pageNum = Integer.parseInt(currentPage) + 1;
                            }
                            break;
                        }
                    }
                }
            }
        });
        cityRequest.send(requestHelper, -1L);
    }

    private void initViews() {
        ViewFinder finder = requestHelper.find(R.id.goback_btn);
        finder.setClickListener(this);

        houses = new ArrayList<SecondhandOrRentHouse>();

        searchView = (TextView) requestHelper.find(R.id.search_middle)
                .setClickListener(this)
                .getView();

        moreButton = (ImageView) requestHelper.find(R.id.more_img).setClickListener(this).getView();
        titleView = requestHelper.find(R.id.title_middle).setText("二手房").getView();
        requestHelper.find(R.id.save_img).setClickListener(this).getView();

        pullListView = (PullToRefreshListView) requestHelper.find(R.id.pullrefreshview).getView();
        listView = pullListView.getRefreshableView();
        // Both directions are on: pulling down reloads from page 1, pulling up requests pageNum.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                // Clearing maxPage drops the old bound, so a fresh first page is never rejected.
                maxPage = "";
                loadHouses();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum was already advanced by the last successful reply, so this asks for the
                // next page.
                loadHouses();
            }

        });

        // "1" matches the house type sent in loadHouses.
        houseAdapter = new HouseListAdapter(this, R.layout.include_house_list_item, "1", houses);
        listView.setAdapter(houseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SecondhandHouseActivity.this , SecondhandHouseDetailActivity.class);
                // Positions are shifted by one: list position 1 is houses index 0.
                intent.putExtra("propertyId", houses.get(position-1).propertyId);
                intent.putExtra("title", houses.get(position-1).regionName);
                intent.putExtra("sourceType", houses.get(position-1).sourceType);
                // Request code 1 is what onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
            }
        });

        publishButton = (TextView) requestHelper.find(R.id.publish_house).getView();
        publishButton.setOnClickListener(this);
        // Only status 5 changes the button text; the click handler checks the same status
        // separately.
        if (AppConfig.authStatus == 5) {
        	publishButton.setText("发布房源");
        }

        expandTabView = (ExpandTabView) requestHelper.find(R.id.expandtab_view).getView();
        // Starts with the map still empty; it is replaced once every district reply has been
        // counted.
        leftView = new ViewLeft(this, cityDistricts);
        middleView = new ViewMiddle(this, priceOptions);
        rightView = new ViewRight(this);


        tabViews.add(leftView);
        tabViews.add(middleView);
        tabViews.add(rightView);


        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("区域");
        mTextArray.add("总价");
        mTextArray.add("更多");

        // Titles and views are paired by index: "区域" with leftView, "总价" with middleView, "更多"
        // with rightView.
        expandTabView.setValue(mTextArray, tabViews);
    }

    @Override
    public void onClick(View v) {
        // Created for each click and used only by the branches that start an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.more_img:
                LayoutInflater inflater = LayoutInflater.from(this);
                View moreView = inflater.inflate(R.layout.include_im_home, null);
                final PopupWindow popupWindow = new PopupWindow(this);
                popupWindow.setContentView(moreView);

                // Read from the static flag on MainActivity; the dot stays visible only while it
                // is true.
                boolean hasUnreadMessages = MainActivity.hasNewMessages;
                popupRedDot = moreView.findViewById(R.id.red_dot);
                if (!hasUnreadMessages) {
                    popupRedDot.setVisibility(View.INVISIBLE);
                }

                moreView.findViewById(R.id.view_message).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.openImHome(SecondhandHouseActivity.this);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                moreView.findViewById(R.id.back_home).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Result code 1 is handed back to whatever started this screen, and then
                        // the screen closes.
                        setResult(1);
                        finish();
                    }
                });
                Drawable background = getResources().getDrawable(R.drawable.ic_bg_im_home);
                popupWindow.setBackgroundDrawable(background);
                // A focusable popup with a background drawable takes touches, so the back key or a
                // touch outside it dismisses it.
                popupWindow.setFocusable(true);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.showAsDropDown(moreButton);
                break;
            case R.id.goback_btn:
                finish();
                break;
            case R.id.save_img:
                // Swaps the title for the search box; tapping that box then opens the search
                // screen.
                titleView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                break;
            case R.id.search_middle:
                intent.setClass(this, SecondOrRentHouseSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.publish_house:
                // Status below 1 shows the auth dialog instead of opening the publish screen.
                if (AppConfig.authStatus < 1) {
                    AuthDialog authDialog = new AuthDialog(this);
                    authDialog.show();
                } else {
                    intent.setClass(this, WillSaleHouseActivity.class);
                    intent.putExtra("tag", "buy");
                    startActivity(intent);
                }
                break;
            default: break;
        }
    }


    private void initFilterTabs() {
        // Example: position 3, "100-150万", sets the range 1000000 to 1500000 yuan; position 0
        // clears both bounds and position 9 leaves the top open.
        middleView.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void onSelect(int position, String showText) {
                updateTabText(middleView, showText);

                switch (position) {
                    case 0:
                        priceMin = null;
                        priceMax = null;
                        break;
                    case 1:
                        priceMin = "0";
                        priceMax = "500000";
                        break;
                    case 2:
                        priceMin = "500000";
                        priceMax = "1000000";
                        break;
                    case 3:
                        priceMin = "1000000";
                        priceMax = "1500000";
                        break;
                    case 4:
                        priceMin = "1500000";
                        priceMax = "2000000";
                        break;
                    case 5:
                        priceMin = "2000000";
                        priceMax = "2500000";
                        break;
                    case 6:
                        priceMin = "2500000";
                        priceMax = "3000000";
                        break;
                    case 7:
                        priceMin = "3000000";
                        priceMax = "5000000";
                        break;
                    case 8:
                        priceMin = "5000000";
                        priceMax = "10000000";
                        break;
                    case 9:
                        priceMin = "10000000";
                        priceMax = null;
                        break;
                }

                pageNum = 1;
                loadHouses();
            }
        });

        // The house list is reloaded from page 1 after each choice.
        rightView.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(int parentPostion, int childPostion, String showText) {
                updateTabText(rightView, showText);

                // All three are cleared first, so only the group just chosen filters; earlier
                // picks in other groups are dropped.
                roomFilter = null;
                areaFilter = null;
                sortFilter = null;

                if (parentPostion == 0) {
                    if (childPostion == 0) {
                        roomFilter = null;
                    } else {
                        // The child position itself is sent, so child 2 becomes "2"; child 0 means
                        // no filter.
                        roomFilter = "" + childPostion;
                    }
                } else if (parentPostion == 1) {
                    if (childPostion == 0) {
                        areaFilter = null;
                    } else {
                        areaFilter = "" + childPostion;
                    }
                } else if (parentPostion == 2) {
                    if (childPostion == 0) {
                        sortFilter = null;
                    } else {
                        sortFilter = "" + childPostion;
                    }
                }

                pageNum = 1;
                loadHouses();
            }
        });
    }

    /**
     * Closes the open panel and then retitles the tab that holds this view.
     */
    private void updateTabText(final View view, final String showText) {
        expandTabView.onPressBack();
        int index = findTabIndex(view);
        if (index >= 0) {
            String currentText = expandTabView.getTitle(index);
            // The title is set only when it differs.
            if (!currentText.equals(showText)) {
                expandTabView.setTitle(showText, index);
            }
        }
    }

    /**
     * Compares by reference, so it gives a result only for a view that is still in tabViews;
     * otherwise it returns -1.
     */
    private int findTabIndex(final View tabView) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == tabView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // If onPressBack returns true, the key is consumed; otherwise the activity finishes.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so the icon follows changes to the flag made while another
        // screen was in front.
        if (MainActivity.hasNewMessages) {
            moreButton.setImageResource(R.drawable.ic_im_red_dot);
        } else {
            moreButton.setImageResource(R.drawable.ic_im);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the detail screen (request 1) reloads from page 1, with
        // the page bound cleared.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            pageNum = 1;
            maxPage = "";
            loadHouses();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
