/*
 * Shows one of several house-detail lists, chosen by the "tag" intent extra. For "price", "sale"
 * and "rent" it reads a serialized list from the "bean" extra and binds it once through a
 * PagedListAdapter and an item renderer. For "similar" and "same" it copies filter values from the
 * intent into fields and pages through ApartmentApi.getHouseList. The paged path tracks its
 * position in pageIndex and maxPage: each response updates them and each pull gesture reads them.
 * houseList holds every loaded row and is shared with the HouseAdapter created on the first
 * successful response; any other tag sets no title and loads nothing.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.RentHouseDetail;
import com.calnovan.client.bean.apartment.SecondhandHouseDetail.PriceUpdate;
import com.calnovan.client.bean.apartment.SecondhandHouseDetail.ReserveSale;
import com.calnovan.client.bean.apartment.SecondhandOrRentHouse;
import com.calnovan.client.bean.apartment.SecondhandOrRentHouseList;

import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.HouseAdapter;
import unnamed.HouseDictionary;
import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 房源详情列表页
 */
@SuppressWarnings("unchecked")
public class DetailMoreActivity extends ApartmentBaseActivity {

    private String tag2;
    private ViewFinder viewFinder;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private String propertyId;
    private Intent intent;
    /**
     * Rows gathered across pages. The HouseAdapter is built over this same list, so the screen
     * updates by clearing or appending here and then calling notifyDataSetChanged.
     */
    private ArrayList<SecondhandOrRentHouse> houseList;
    private HouseAdapter houseAdapter;

    /**
     * Filters sent to getHouseList: "similar" fills type, cityId and meterSquare, and "same" fills
     * regionId and type. minPrice, maxPrice, rentType, houseType and orderBy are never assigned in
     * this class, so they are sent as null.
     */
    private String type, cityId, regionId, houseType, rentType, meterSquare, minPrice, maxPrice, orderBy;
    /**
     * Page to request next. It starts at 1, and after each successful response it becomes the
     * server's pageNum plus one.
     */
    private int pageIndex = 1;
    /**
     * Last page number, as text from the latest response. It is empty until the first response and
     * after a pull-down reset, and while empty the end-of-list check is skipped.
     */
    private String maxPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_more);
        viewFinder = new ViewFinder(this);
        setupByTag();
    }

    private void setupByTag() {
        setBackButtonVisible(true);
        intent = getIntent();
        houseList = new ArrayList<>();
        tag2 = intent.getStringExtra("tag");
        refreshListView = (PullToRefreshListView) viewFinder.find(R.id.detail_more_listview).getView();
        listView = refreshListView.getRefreshableView();
        if ("price".equals(tag2)) {
            setTitleBarText(true, "变价历史");
            // The extra is cast without a type check, which the class-level unchecked suppression
            // covers; a missing extra gives null and leaves the list empty.
            ArrayList<PriceUpdate> list = (ArrayList<PriceUpdate>) intent.getSerializableExtra("bean");
            if (list != null) {
                showPriceUpdates(list);
            }
        } else if ("sale".equals(tag2)) {
            setTitleBarText(true, "预约记录");
            ArrayList<ReserveSale> list = (ArrayList<ReserveSale>) intent.getSerializableExtra("bean");
            if (list != null) {
                showReserveSales(list);
            }
        } else if ("rent".equals(tag2)) {
            setTitleBarText(true, "预约记录");
            ArrayList<RentHouseDetail.ReserveRent> list = (ArrayList<RentHouseDetail.ReserveRent>) intent.getSerializableExtra("bean");
            if (list != null) {
                showReserveRents(list);
            }
        } else if ("similar".equals(tag2)) {
            setTitleBarText(true, "类似房源");
            String meterSquareText = intent.getStringExtra("meterSquare");
            type = intent.getStringExtra("type");
            cityId = intent.getStringExtra("cityId");
            propertyId = intent.getStringExtra("propertyId");
            // The raw area text from the intent goes through HouseDictionary.parseMeterSquare
            // before it is used as the meterSquare filter.
            meterSquare = HouseDictionary.parseMeterSquare(meterSquareText);
            loadHouseList();
        } else if ("same".equals(tag2)) {
            setTitleBarText(true, "同小区房源");
            regionId = intent.getStringExtra("regionId");
            type = intent.getStringExtra("type");
            propertyId = intent.getStringExtra("propertyId");
            loadHouseList();
        }
    }

    private void showPriceUpdates(final ArrayList<PriceUpdate> priceUpdate) {
        PagedListAdapter<PriceUpdate> adapter = new PagedListAdapter<>(this, listView, R.layout.item_history, new ItemRenderer<PriceUpdate>() {
            @Override
            public void render(ViewFinder aq, PriceUpdate itemInfo, int position, View convertView, ViewGroup parent) {
                // Reads the row by position from the captured list, which is the same list handed
                // to setData below.
                PriceUpdate priceUpdate2 = priceUpdate.get(position);
                String updateTime = priceUpdate2.updateTime;
                // Only the text before the first space is shown, so a "date time" value displays
                // as just its date part.
                if (!TextUtils.isEmpty(updateTime)) {
                    String[] strings = updateTime.split(" ");
                    aq.find(R.id.item_price_update_time).setText(strings[0]);
                }
                String currentPrice = priceUpdate2.currentPrice;
                // The cast binds before the division, so the float is truncated to an int and then
                // integer-divided: "1259999.5" gives 1259999 / 10000 = 125.
                int currentWan = (int) Float.parseFloat(currentPrice) / 10000;
                aq.find(R.id.item_price_current).setText("现" + currentWan + "万");

                String oldPrice = priceUpdate2.oldPrice;
                int oldWan = (int) Float.parseFloat(oldPrice) / 10000;
                aq.find(R.id.item_price_old).setText("原" + oldWan + "万");

                // Direction and size come from the truncated wan values, not the raw prices.
                // Current 130 and old 125 give "涨5万元" in green, and equal values take the else
                // branch.
                int diffWan = Math.abs(currentWan - oldWan);
                TextView updateContent = (TextView) aq.find(R.id.item_price_update_content).getView();
                if (currentWan > oldWan) {
                    updateContent.setText("涨" + diffWan + "万元");
                    updateContent.setTextColor(Color.parseColor("#2DC36A"));
                } else {
                    updateContent.setText("直降" + diffWan + "万元");
                    updateContent.setTextColor(Color.parseColor("#ff0000"));
                }
            }

            @Override
            public String getSectionTitle(PriceUpdate itemInfo) {
                return null;
            }
        });
        adapter.setData(priceUpdate);
        listView.setAdapter(adapter);
    }

    private void showReserveSales(final ArrayList<ReserveSale> reserveSale) {
        PagedListAdapter<ReserveSale> adapter = new PagedListAdapter<>(this, listView, R.layout.item_history3, new ItemRenderer<ReserveSale>() {
            @Override
            public void render(ViewFinder aq, ReserveSale itemInfo, int position, View convertView, ViewGroup parent) {
                ReserveSale sale = reserveSale.get(position);
                String tel = sale.recommendTel;
                // A number longer than seven characters keeps its first seven and gets four
                // asterisks, so "12345678901" becomes "1234567****"; shorter values pass through
                // unchanged.
                if (!TextUtils.isEmpty(tel) && tel.length() > 7) {
                    tel = tel.substring(0, 7) + "****";
                }
                aq.find(R.id.house_content).setText(tel + "带客预约看房," + sale.flowStatusName);
                String visitTime = sale.visitTime;
                if (visitTime != null && visitTime.length() > 0) {
                    // The value is trimmed before splitting, so the first token is the date part
                    // of a "date time" string even with leading spaces.
                    String[] split = visitTime.trim().split(" ");
                    aq.find(R.id.reserve_time).setText(split[0]);
                }
            }

            @Override
            public String getSectionTitle(ReserveSale itemInfo) {
                return null;
            }
        });
        adapter.setData(reserveSale);
        listView.setAdapter(adapter);
    }

    /**
     * Same rendering as showReserveSales, typed for the rent booking records that come with the
     * "rent" tag.
     */
    private void showReserveRents(final ArrayList<RentHouseDetail.ReserveRent> reserveRent) {
        PagedListAdapter<RentHouseDetail.ReserveRent> adapter = new PagedListAdapter<>(this, listView, R.layout.item_history3, new ItemRenderer<RentHouseDetail.ReserveRent>() {
            @Override
            public void render(ViewFinder aq, RentHouseDetail.ReserveRent itemInfo, int position, View convertView, ViewGroup parent) {
                RentHouseDetail.ReserveRent sale = reserveRent.get(position);
                String tel = sale.recommendTel;
                if (!TextUtils.isEmpty(tel) && tel.length() > 7) {
                    tel = tel.substring(0, 7) + "****";
                }
                aq.find(R.id.house_content).setText(tel + "带客预约看房," + sale.flowStatusName);
                String visitTime = sale.visitTime;
                if (visitTime != null && visitTime.length() > 0) {
                    String[] split = visitTime.trim().split(" ");
                    aq.find(R.id.reserve_time).setText(split[0]);
                }
            }

            @Override
            public String getSectionTitle(RentHouseDetail.ReserveRent itemInfo) {
                return null;
            }
        });
        adapter.setData(reserveRent);
        listView.setAdapter(adapter);
    }

    /**
     * Requests page pageIndex with the current filter fields plus property_id. Both pull gestures
     * call back into this method, and the shared pageIndex decides whether the result replaces
     * houseList or extends it.
     */
    private void loadHouseList() {
        ApiRequest<SecondhandOrRentHouseList> request = ApartmentApi.getHouseList(type, minPrice, maxPrice, rentType,
                meterSquare, houseType, null, regionId, cityId, orderBy, pageIndex + "").param("property_id", propertyId);
        request.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object object, ResponseStatus status) {
                handleResponse(url, (SecondhandOrRentHouseList) object, status);
            }

            public void handleResponse(String url, SecondhandOrRentHouseList object, ResponseStatus status) {
                // The refresh spinner is stopped before any early return, so an aborted or empty
                // response still ends the pull.
                refreshListView.onRefreshComplete();
                if (getAbort() || object == null) return;
                if (status.getCode()==200) {
                    // Page 1 means a first load or a pull-down, so old rows are dropped before new
                    // ones are added.
                    if (pageIndex == 1) {
                        houseList.clear();
                    }
                    // 最后一页
                    if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)) {
                        // maxPage here comes from the previous response. Trace: a response with
                        // pageNum "3" and maxPage "3" sets pageIndex to 4. The next pull-up then
                        // requests page 4, the check 4 > 3 shows "已加载全部", and the method returns
                        // before appending, leaving pageIndex and maxPage unchanged.
                        int maxPageNumber = Integer.parseInt(maxPage);
                        if (pageIndex > maxPageNumber) {
                            ToastUtil.show(DetailMoreActivity.this, "已加载全部");
                            return;
                        }
                    }

                    ArrayList<SecondhandOrRentHouse> content = object.result.content;
                    houseList.addAll(content);

                    // The adapter, BOTH mode and the pull listener are set up only on the first
                    // successful house-list response. Later pages just notify the existing adapter
                    // over the same houseList.
                    if (houseAdapter==null) {
                        houseAdapter = new HouseAdapter(DetailMoreActivity.this, R.layout.house_list_item, DetailMoreActivity.this.type, houseList);
                        listView.setAdapter(houseAdapter);
                        // 设置PullToRefresh组件的参数
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        // 设置PullToRefresh监听器
                        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                            @Override
                            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                // Pull-down restarts paging. Clearing maxPage skips the end check,
                                // and pageIndex 1 makes the next response clear houseList.
                                pageIndex = 1;
                                maxPage = "";
                                loadHouseList();
                            }

                            @Override
                            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                loadHouseList();
                            }
                        });
                    } else {
                        houseAdapter.notifyDataSetChanged();
                    }

                    String pageNumText = object.result.pageNum;
                    maxPage = object.result.maxPage;
                    if (!TextUtils.isEmpty(pageNumText)) {
                        // The next page is the server's page number plus one, not pageIndex plus
                        // one. An empty pageNum leaves pageIndex as it was, so the next pull-up
                        // requests the same page again.
                        pageIndex = Integer.parseInt(pageNumText) + 1;
                    }
                }
            }
        });
        request.execute(viewFinder, -1L);
    }
}
