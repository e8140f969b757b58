/*
 * Shows the detail screen for one second-hand listing named by the "propertyId" extra. onCreate
 * reads the extras, initViews binds the widgets, and loadHouseDetail requests the listing; its
 * callback fills the picture pager, the price and commission texts, the descriptions, the tag
 * icons, short previews of reservations and price changes, the similar and same-community lists,
 * and the map marker. That callback then calls loadOwnerInfo, whose nickname the chat button
 * passes on. A Handler advances the pager every two seconds through currentPage, and
 * onPageSelected keeps the indicator buttons and caption in step. Child screens started with
 * request code 1 that return RESULT_OK trigger a reload.
 */
package com.calnovan.client.view.apartment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.BitmapUtils;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.apartment.RentHouseDetail;
import com.calnovan.client.bean.apartment.SecondhandHouseDetail;
import com.calnovan.client.bean.apartment.SecondhandOrRentHouse;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.widget.FlowLayout;

import java.util.ArrayList;

import unnamed.ApartmentApi;
import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.AuthDialog;
import unnamed.BannerAdapter;
import unnamed.HouseDictionary;
import unnamed.ImageUrls;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.UserApi;
import unnamed.ViewFinder;

/**
 * The activity is its own page-change listener and its own click listener. The one onClick serves
 * the three description toggles, the address, the look-house button and the chat button, and
 * branches on view id.
 */
public class SecondhandHouseDetailActivity extends ApartmentBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Rebuilt on every successful detail response and null before the first one. The banner
     * adapter, onPageSelected and the auto-scroll handler all read it, so its order must match the
     * pager pages and the indicator buttons.
     */
    private ArrayList<NewHouseBean.ImgList> pictures;

    private ViewPager picturePager;
    private ViewGroup pictureIndicatorContainer;
    private TextView pictureDescription;
    private BannerAdapter pictureAdapter;

    private TextView houseDescriptionShort;
    private TextView houseDescriptionFull;
    private TextView eduDescriptionShort;
    private TextView eduDescriptionFull;
    private TextView decorationDescriptionShort;
    private TextView decorationDescriptionFull;

    private View houseDescriptionToggle;
    private View eduDescriptionToggle;
    private View decorationDescriptionToggle;
    private BitmapUtils imageLoader;

    private View houseDescriptionLayout;
    private View eduDescriptionLayout;
    private View decorationDescriptionLayout;
    private View reserveSaleLayout;
    private View priceUpdateLayout;
    private View similarLayout;
    private View sameRegionLayout;
    private View mapEntryLayout;
    private View lookHouseLayout;

    private String title;
    private String longitude;
    private String latitude;

    private TextView reservationCountView;
    private FlowLayout tagLayout;

    private LinearLayout reserveSaleContainer;
    private LinearLayout priceUpdateContainer;
    private LinearLayout sameRegionContainer;
    private LinearLayout similarContainer;

    /**
     * Message code for the auto-scroll handler. It is final and set from a constant, so it is a
     * compile-time constant, which the switch in handleMessage needs in order to use it as a case
     * label.
     */
    private final int autoScrollWhat = 1;
    /**
     * Index of the next page the handler will show. It is post-incremented on each tick and reset
     * to 0 once it reaches the picture count.
     */
    private int currentPage = 0;
    private MapView mapView;
    private BaiduMap baiduMap;
    private Intent intent;
    /**
     * Identifies the listing for the detail request. It is also forwarded to the "more" screens
     * and the look-house screen.
     */
    private String propertyId;
    /**
     * Read from the launching intent. The value "3" hides the look-house buttons in initViews.
     */
    private String sourceType;
    private ViewFinder viewFinder;
    /**
     * Set from the detail response and read when the same-community "more" header is clicked.
     */
    private String regionId;
    /**
     * Set to the last non-null cityId found among the similar listings. It stays null if none has
     * one, and the similar "more" click forwards it as it is at click time.
     */
    private String cityId;
    /**
     * Kept from the detail response because the similar "more" click and the look-house screen
     * both need the area after the callback has returned.
     */
    private String meterSquare;
    private View lookHouseButton;
    private String totalLookNum;
    /**
     * Owner's IM identifier from the detail response. loadOwnerInfo uses it for the user lookup,
     * and the chat case in onClick uses it.
     */
    private String imUuid;
    private String ownerName;
    /**
     * Filled in asynchronously by loadOwnerInfo, so it stays null until that request succeeds.
     */
    private String ownerNickname;
    /**
     * Its click listener is attached in the detail callback, once imUuid is known, not in
     * initViews.
     */
    private View chatButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhand_house_detail);
        viewFinder = new ViewFinder(this);
        intent = getIntent();
        // The extras are read before initViews because initViews uses title for the title bar and
        // sourceType for hiding the buttons.
        propertyId = intent.getStringExtra("propertyId");
        sourceType = intent.getStringExtra("sourceType");
        title = intent.getStringExtra("title");
        // Shared loader for the thumbnails in bindHouseItem. The same placeholder drawable is used
        // while an image loads and when it fails.
        imageLoader = new BitmapUtils(this);
        imageLoader.configDefaultLoadingImage(R.drawable.defaults_img_apartment);
        imageLoader.configDefaultLoadFailedImage(R.drawable.defaults_img_apartment);
        imageLoader.configDefaultLoadingImage(R.drawable.defaults_img_apartment);
        // initViews must run before loadHouseDetail, because the response callback writes into the
        // views that initViews looks up.
        initViews();
        loadHouseDetail();
    }

    /**
     * Called from onCreate and again from onActivityResult. The callback does anything only when
     * the request was not aborted, a body arrived and the status is 200; otherwise the screen
     * keeps its current contents. Sections are rebuilt from scratch, and the containers are
     * cleared before refilling so that a reload does not duplicate rows.
     */
    private void loadHouseDetail() {
        ApiRequest<SecondhandHouseDetail> request = ApartmentApi.getHouseDetail(propertyId);
        request.setCallback(new ResponseCallback<SecondhandHouseDetail>() {
            @Override
            public void callback(String url, SecondhandHouseDetail object, ResponseStatus status) {
                if (!getAbort() && object != null && status.getStatusCode() == 200) {

                    SecondhandHouseDetail.Result houseDetail = object.result;
                    regionId = houseDetail.regionId;
                    latitude = houseDetail.latitude;
                    longitude = houseDetail.longitude;
                    // Runs only after latitude and longitude have been assigned, because
                    // addLocationMarker reads those fields rather than taking arguments.
                    addLocationMarker();

                    ownerName = houseDetail.ownerName;
                    imUuid = houseDetail.imUuid;
                    chatButton.setOnClickListener(SecondhandHouseDetailActivity.this);

                    ArrayList<RentHouseDetail.Pics> pics = houseDetail.pics;
                    // Converts each server picture into the ImgList shape that BannerAdapter
                    // takes. The URL is built by ImageUrls from the picture id, and the
                    // description becomes the caption.
                    pictures = new ArrayList<NewHouseBean.ImgList>();
                    pictures.clear();
                    for (int i = 0; i < pics.size(); i++) {

                        // ImgList is an inner (non-static) class of NewHouseBean, so Java needs an
                        // enclosing NewHouseBean instance to create one.
                        NewHouseBean.ImgList imgList = new NewHouseBean().new ImgList();
                        RentHouseDetail.Pics pic = pics.get(i);
                        imgList.imgurl = ImageUrls.build(4, false, pic.picId);

                        imgList.buildingdes = pic.picDescription;

                        pictures.add(imgList);
                    }

                    // Cleared first so that a reload leaves exactly one indicator button per
                    // picture.
                    if (pictureIndicatorContainer != null) {
                        pictureIndicatorContainer.removeAllViews();
                    }
                    // Adds one RadioButton per picture, in the same order as the pages, so
                    // onPageSelected can use the page position as the child index. The first
                    // button starts checked.
                    int i = 0;
                    for (i = 0; i < pictures.size(); i++) {

                        RadioButton tempButton = new RadioButton(
                                SecondhandHouseDetailActivity.this);
                        // Fixed width of 24 pixels, wrap-content height and weight 1.
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                24, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        tempButton.setLayoutParams(params);
                        tempButton.setButtonDrawable(R.drawable.biselector);

                        pictureIndicatorContainer.addView(tempButton);
                        tempButton.setPadding(10, 0, 0, 0);
                        // The caption always starts at the first picture's description, matching
                        // the initially checked button.
                        pictureDescription.setText(pictures.get(0).buildingdes);
                        if (i == 0)
                            tempButton.setChecked(true);
                    }
                    pictureAdapter = new BannerAdapter(SecondhandHouseDetailActivity.this,
                            2, pictures);

                    picturePager.setAdapter(pictureAdapter);
                    picturePager.setOnPageChangeListener(SecondhandHouseDetailActivity.this);
                    // Starts the auto-scroll loop. Each tick re-posts itself, and onDestroy
                    // removes any pending ticks.
                    autoScrollHandler.sendEmptyMessageDelayed(autoScrollWhat, 2000);

                    String price = houseDetail.price;
                    if (!TextUtils.isEmpty(price)) {
                        // The cast applies before the division, so the fraction is dropped first
                        // and integer division then gives units of ten thousand. For example,
                        // "2350000" becomes 2350000 and then 235, shown as "235万".
                        int pri = (int) Float.parseFloat(price) / 10000;
                        viewFinder.find(R.id.txt_title_bar_title).setText(pri + "万");
                    }
                    // Commission type "1" is a fixed amount shown with "元". Any other type is
                    // treated as a fraction of the price and rendered as a percentage plus an
                    // expected amount. An empty commission leaves the commission text view
                    // untouched.
                    String type = houseDetail.commissionType;
                    String commission = houseDetail.commission;
                    String cmsstr = commission;
                    if (!TextUtils.isEmpty(commission)) {
                        if ("1".equals(type)) {
                            cmsstr = commission + "元";
                        } else {
                            if (!TextUtils.isEmpty(commission)) {
                                float cms = Float.parseFloat(commission);
                                float cms1 = cms * 100;
                                // Truncating to int changes the value only when it has a
                                // fractional part. So 0.25 gives 25.0, shown as "25%", while 0.125
                                // gives 12.5, shown as "12.5%".
                                if ((int) cms1 - cms1 == 0) {
                                    cmsstr = (int) cms1 + "%";
                                } else {
                                    cmsstr = cms1 + "%";
                                }
                                if (!TextUtils.isEmpty(price)) {
                                    // Expected amount is the price times the raw fraction,
                                    // truncated. A price of 2000000 with 0.125 gives 250000,
                                    // appended as "(预计250000元)".
                                    int bonus = (int) (Float.parseFloat(price) * cms);
                                    cmsstr = cmsstr + "(预计" + bonus + "元" + ")";
                                }
                            }
                        }
                        viewFinder.find(R.id.txt_company_home_delegat).setText(cmsstr);
                    }

                    String ldOldTime = houseDetail.publishTime;
                    viewFinder.find(R.id.txt_new_house_arrear_time).setText("发布时间：   " + ldOldTime);
                    totalLookNum = houseDetail.totalLookNum;
                    // Kept in a field as well as shown, followed by the "people reserved" suffix.
                    reservationCountView.setText(totalLookNum + "人预约");
                    viewFinder.find(R.id.txt_price2).setText(houseDetail.unitPrice + "元/M²");
                    viewFinder.find(R.id.txt_examination_table_united).setText(houseDetail.propertyExpenses + "元/M²");
                    viewFinder.find(R.id.txt_diff).setText(houseDetail.floor + "/" + houseDetail.totalFloor);
                    // The numeric orientation code is turned into display text by HouseDictionary.
                    viewFinder.find(R.id.txt_house_address_spinner).setText(HouseDictionary.faceName(houseDetail.faceCode));
                    viewFinder.find(R.id.txt_slope_roof_retreats).setText(houseDetail.years);//房屋楼龄
                    viewFinder.find(R.id.txt_wall_equipment).setText(houseDetail.propertyRight + "年");//产权年限
                    viewFinder.find(R.id.txt_elevator_text).setText(houseDetail.decorationName);
                    viewFinder.find(R.id.txt_standard_household).setText(houseDetail.houseTypeName);
                    viewFinder.find(R.id.txt_three_room).setText(houseDetail.apartmentOne + "室" + houseDetail.apartmentTwo + "厅" + houseDetail.apartmentThree + "卫");//户型
                    meterSquare = houseDetail.meterSquare;
                    viewFinder.find(R.id.txt_gas).setText(meterSquare + "M²");
                    String address = houseDetail.address;
                    viewFinder.find(R.id.txt_address1).setText(address).setOnClickListener(SecondhandHouseDetailActivity.this);

                    String houseDescription = houseDetail.houseDescription;
                    // Each of the three description sections is hidden when its text is empty.
                    // Otherwise the short and full views get the same text, and the toggle in
                    // onClick swaps which one shows.
                    if (TextUtils.isEmpty(houseDescription)) {
                        houseDescriptionLayout.setVisibility(View.GONE);
                    } else {
                        houseDescriptionShort.setText(houseDescription);
                        houseDescriptionFull.setText(houseDescription);
                    }
                    String eduDescription = houseDetail.eduDescription;
                    if (TextUtils.isEmpty(eduDescription)) {
                        eduDescriptionLayout.setVisibility(View.GONE);
                    } else {
                        eduDescriptionShort.setText(eduDescription);
                        eduDescriptionFull.setText(eduDescription);
                    }
                    String decorationDescription = houseDetail.decorationDescription;
                    if (TextUtils.isEmpty(decorationDescription)) {
                        decorationDescriptionLayout.setVisibility(View.GONE);
                    } else {
                        decorationDescriptionShort.setText(decorationDescription);
                        decorationDescriptionFull.setText(decorationDescription);
                    }

                    ArrayList<SecondhandHouseDetail.ReserveSale> reserveSale = houseDetail.reserveSale;
                    // Visibility is reset on every load so that a section hidden by an earlier
                    // empty list can reappear. addReserveSales hides it again when the list is
                    // empty. A null list leaves the container as it was.
                    reserveSaleLayout.setVisibility(View.VISIBLE);
                    if (reserveSale != null) {
                        if (reserveSaleContainer != null) {
                            reserveSaleContainer.removeAllViews();
                        }
                        addReserveSales(reserveSale);
                    }
                    ArrayList<RentHouseDetail.Tag> tags = houseDetail.tags;
                    addHouseTags(tags);
                    ArrayList<SecondhandHouseDetail.PriceUpdate> priceUpdate = houseDetail.priceUpdate;
                    // Same pattern as the reservations: addPriceUpdates hides the section for an
                    // empty list.
                    priceUpdateLayout.setVisibility(View.VISIBLE);
                    if (priceUpdate != null) {
                        if (priceUpdateContainer != null) {
                            priceUpdateContainer.removeAllViews();
                        }
                        addPriceUpdates(priceUpdate);
                    }
                    similarContainer.setVisibility(View.VISIBLE);
                    // A null similar list hides the whole section here. An empty list is hidden
                    // inside addSimilarHouses.
                    if (houseDetail.similarProperty != null) {
                        if (similarContainer != null) {
                            similarContainer.removeAllViews();
                        }
                        addSimilarHouses(houseDetail);
                    } else {
                        similarLayout.setVisibility(View.GONE);
                    }
                    sameRegionContainer.setVisibility(View.VISIBLE);
                    // Null leaves the same-community section unchanged. An empty list is hidden by
                    // addSameRegionHouses.
                    if (houseDetail.sameRegionId != null) {
                        if (sameRegionContainer != null) {
                            sameRegionContainer.removeAllViews();
                        }
                        addSameRegionHouses(houseDetail);
                    }
                    // Chained after the detail because the owner lookup needs the imUuid that this
                    // response supplied.
                    loadOwnerInfo();
                }
            }
        });
        request.execute(viewFinder, new long[]{-1L});
    }

    /**
     * Binds every widget once, registers this activity as click listener for the three toggles and
     * the look-house button, and sets the map type. Nothing here depends on server data except the
     * extras already read.
     */
    private void initViews() {
        setBackButtonVisible(true);
        setTitleBarText(true, title);
        // The favorite icon in the shared title bar is not used on this screen.
        viewFinder.find(R.id.img_title_bar_favorite).setVisibility(View.GONE);
        picturePager = (ViewPager) viewFinder.find(R.id.view_pager_new_house_banner).view();
        pictureIndicatorContainer = (ViewGroup) viewFinder.find(R.id.radiogroup_new_having_come_round).view();
        pictureDescription = (TextView) viewFinder.find(R.id.txt_address).view();

        reserveSaleContainer = (LinearLayout) viewFinder.find(R.id.layout_reservation_record).view();
        priceUpdateContainer = (LinearLayout) viewFinder.find(R.id.layout_history_price_change).view();
        sameRegionContainer = (LinearLayout) viewFinder.find(R.id.layout_new_house_year).view();
        similarContainer = (LinearLayout) viewFinder.find(R.id.layout_hitting_the_new_house).view();

        houseDescriptionToggle = viewFinder.find(R.id.layout_house_source_expansion).view();
        houseDescriptionToggle.setOnClickListener(this);

        eduDescriptionToggle = viewFinder.find(R.id.layout_educational_resources_expansion).view();
        eduDescriptionToggle.setOnClickListener(this);

        decorationDescriptionToggle = viewFinder.find(R.id.layout_building_describe_expansion).view();
        decorationDescriptionToggle.setOnClickListener(this);

        houseDescriptionShort = (TextView) viewFinder.find(R.id.txt_house_expansion1).view();
        houseDescriptionFull = (TextView) viewFinder.find(R.id.txt_house_expansion2).view();

        eduDescriptionShort = (TextView) viewFinder.find(R.id.txt_educational_resources_expansion1).view();
        eduDescriptionFull = (TextView) viewFinder.find(R.id.txt_educational_resources_expansion2).view();

        decorationDescriptionShort = (TextView) viewFinder.find(R.id.txt_building_describe_expansion1).view();
        decorationDescriptionFull = (TextView) viewFinder.find(R.id.txt_building_describe_expansion2).view();

        tagLayout = (FlowLayout) viewFinder.find(R.id.layout_house).view();

        reservationCountView = (TextView) viewFinder.find(R.id.txt_new_house_price_rise).view();

        mapView = (MapView) viewFinder.find(R.id.view_map).view();
        // Kept so that addLocationMarker can add overlays and move the camera later.
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        houseDescriptionLayout = viewFinder.find(R.id.drag_out).view();
        eduDescriptionLayout = viewFinder.find(R.id.layout_educational_resources).view();
        decorationDescriptionLayout = viewFinder.find(R.id.d).view();
        reserveSaleLayout = viewFinder.find(R.id.layout_reservation_records).view();
        priceUpdateLayout = viewFinder.find(R.id.layout_historical_price).view();
        similarLayout = viewFinder.find(R.id.layout_hit_new_house).view();
        sameRegionLayout = viewFinder.find(R.id.layout_new_house).view();
        mapEntryLayout = viewFinder.find(R.id.layout_large_map).view();
        lookHouseLayout = viewFinder.find(R.id.layout_buttons).view();
        chatButton = viewFinder.find(R.id.btn_chat).view();
        // The look-house button row is hidden when the listing's sourceType is "3" or the global
        // user level is 5.
        if ("3".equals(sourceType) || AppConfig.userLevel == 5) {
            lookHouseLayout.setVisibility(View.GONE);
        }
        lookHouseButton = viewFinder.find(R.id.button).view();
        lookHouseButton.setOnClickListener(this);
    }

    /**
     * Precondition: sameRegionId is non-null, which the caller checks. The header shows the
     * server's sameRegionNum, not the number of rows added. Its click opens DetailMoreActivity
     * with tag "same" and the region. Each row opens another instance of this activity for request
     * code 1, so a RESULT_OK from that nested screen reloads this one.
     */
    private void addSameRegionHouses(SecondhandHouseDetail.Result houseDetail) {
        int sameSize = houseDetail.sameRegionId.size();
        if (sameSize > 0) {
            TextView same_textview = (TextView) viewFinder.find(R.id.txt_company_history).view();
            same_textview.setText("同小区房源(" + houseDetail.sameRegionNum + ")");
            viewFinder.find(R.id.relativeLayout_secondhand_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(SecondhandHouseDetailActivity.this, DetailMoreActivity.class);
                    intent.putExtra("tag", "same");
                    intent.putExtra("regionId", regionId);
                    intent.putExtra("type", "1");
                    intent.putExtra("propertyId", propertyId);
                    startActivity(intent);
                }
            });
            for (int i = 0; i < sameSize; i++) {
                // Declared final so the anonymous click listener below can capture it.
                final SecondhandOrRentHouse house = houseDetail.sameRegionId.get(i);

                // Inflated without a parent; bindHouseItem fills it and adds it to the container.
                View view = LayoutInflater.from(this).inflate(R.layout.item_new_house_case, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(SecondhandHouseDetailActivity.this, SecondhandHouseDetailActivity.class);
                        intent.putExtra("propertyId", house.propertyId);
                        intent.putExtra("title", house.regionName);
                        intent.putExtra("sourceType", house.sourceType);
                        startActivityForResult(intent, 1);
                    }
                });

                bindHouseItem(view, sameRegionContainer, house);
            }
        } else {
            sameRegionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors addSameRegionHouses for the similar list. The "more" click also sends area and city,
     * so the receiving screen gets a tag of "similar" along with meterSquare and cityId.
     */
    private void addSimilarHouses(SecondhandHouseDetail.Result houseDetail) {
        int similarSize = houseDetail.similarProperty.size();
        if (similarSize > 0) {
            TextView similar_textview = (TextView) viewFinder.find(R.id.txt_company_house_source_more_newhouse).view();
            similar_textview.setText("类似房源(" + houseDetail.similarPropertiesNum + ")");
            viewFinder.find(R.id.relativeLayout_more_newhouse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(SecondhandHouseDetailActivity.this, DetailMoreActivity.class);
                    intent.putExtra("tag", "similar");
                    intent.putExtra("meterSquare", meterSquare);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("type", "1");
                    intent.putExtra("propertyId", propertyId);
                    startActivity(intent);
                }
            });

            for (int i = 0; i < similarSize; i++) {
                final SecondhandOrRentHouse house = houseDetail.similarProperty.get(i);
                // Overwritten on each row that has a city, so the last non-null value wins.
                if (house.cityId != null)
                    cityId = house.cityId;

                View view = LayoutInflater.from(this).inflate(R.layout.item_new_house_case, null);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(SecondhandHouseDetailActivity.this, SecondhandHouseDetailActivity.class);
                        intent.putExtra("propertyId", house.propertyId);
                        intent.putExtra("title", house.regionName);
                        intent.putExtra("sourceType", house.sourceType);
                        startActivityForResult(intent, 1);
                    }
                });

                bindHouseItem(view, similarContainer, house);
            }
        } else {
            similarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The header counts every price change, but at most the first two are drawn inline. The full
     * list goes to DetailMoreActivity through the Serializable overload of putExtra, which
     * ArrayList selects.
     */
    private void addPriceUpdates(final ArrayList<SecondhandHouseDetail.PriceUpdate> priceUpdate) {
        int priceSize = priceUpdate.size();
        if (priceSize == 0) {
            priceUpdateLayout.setVisibility(View.GONE);
        } else {
            viewFinder.find(R.id.txt_coordinate_rise_history).setText("变价历史(" + priceSize + ")");
            viewFinder.find(R.id.layout_historical_price_change_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(SecondhandHouseDetailActivity.this, DetailMoreActivity.class);
                    intent.putExtra("tag", "price");
                    intent.putExtra("bean", priceUpdate);
                    startActivity(intent);
                }
            });
            if (priceSize > 2) {
                priceSize = 2;
            }
            for (int j = 0; j < priceSize; j++) {
                View view2 = LayoutInflater.from(this).inflate(R.layout.item_history_price, null);
                SecondhandHouseDetail.PriceUpdate priceUpdate2 = priceUpdate.get(j);
                String updateTime = priceUpdate2.updateTime;
                if (updateTime != null && updateTime.length() > 0) {
                    // Keeps only the text before the first space, such as the date part of a
                    // date-time string.
                    String[] split = updateTime.trim().split(" ");
                    ((TextView) view2.findViewById(R.id.txt_time)).setText(split[0]);
                }
                String currentPrice = priceUpdate2.currentPrice;
                // Same truncating conversion to units of ten thousand as the title-bar price.
                int curPrice = (int) Float.parseFloat(currentPrice) / 10000;
                ((TextView) view2.findViewById(R.id.txt_change_price)).setText("现" + curPrice + "万");
                String oldPrice = priceUpdate2.oldPrice;
                int oldprice = (int) Float.parseFloat(oldPrice) / 10000;
                ((TextView) view2.findViewById(R.id.txt_change_price2)).setText("原" + oldprice + "万");
                // The difference is taken between already truncated values. A current price of
                // 2350000 against an old one of 2480000 becomes 235 against 248, giving "直降13万元"
                // in red. A rise uses the green color. Equal truncated values leave the change
                // text unset.
                int updatePrice = Math.abs(curPrice - oldprice);
                TextView updateContent = (TextView) view2.findViewById(R.id.txt_change_price_rise);
                if (curPrice > oldprice) {
                    updateContent.setText("涨" + updatePrice + "万元");
                    updateContent.setTextColor(Color.parseColor("#2DC36A"));
                } else if (oldprice > curPrice) {
                    updateContent.setText("直降" + updatePrice + "万元");
                    updateContent.setTextColor(Color.parseColor("#ff0000"));
                }
                priceUpdateContainer.addView(view2);
            }
        }

    }

    /**
     * Clears the flow layout and adds one icon per tag, with the drawable looked up by tag id in
     * HouseDictionary. A null or empty list hides the layout.
     */
    private void addHouseTags(ArrayList<RentHouseDetail.Tag> tags) {
        tagLayout.setVisibility(View.VISIBLE);
        if (tagLayout != null) {
            tagLayout.removeAllViews();
        }
        if (tags != null && tags.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.size(); i++) {
                RentHouseDetail.Tag tag2 = tags.get(i);
                String id = tag2.id;
                ImageView iv = new ImageView(this);
                iv.setImageResource(HouseDictionary.tagIcon(id));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        -2, -2);
                params.setMargins(0, 20, 30, 20);
                iv.setLayoutParams(params);
                tagLayout.addView(iv);

            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The header counts all reservations, while at most two rows are drawn inline. The whole list
     * is forwarded to DetailMoreActivity under tag "sale".
     */
    private void addReserveSales(final ArrayList<SecondhandHouseDetail.ReserveSale> reserveSale) {
        int reserveSize = reserveSale.size();

        if (reserveSize == 0) {
            reserveSaleLayout.setVisibility(View.GONE);
        } else {
            viewFinder.find(R.id.txt_mobile_appointment).setText("预约记录(" + reserveSize + ")");
            viewFinder.find(R.id.layout_reservations).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(SecondhandHouseDetailActivity.this, DetailMoreActivity.class);
                    intent.putExtra("tag", "sale");
                    intent.putExtra("bean", reserveSale);
                    startActivity(intent);
                }
            });
            int size = reserveSize;
            if (size > 2) {
                size = 2;
            }
            for (int i = 0; i < size; i++) {
                View view1 = LayoutInflater.from(this).inflate(R.layout.item_reservation_record, null);
                SecondhandHouseDetail.ReserveSale sale = reserveSale.get(i);
                String tel = sale.recommendTel;
                if (!TextUtils.isEmpty(tel)) {
                    // Numbers longer than seven characters keep their first seven characters
                    // followed by four asterisks, so an 11-character number shows as seven
                    // characters then "****".
                    if (tel.length() > 7)
                        tel = tel.substring(0, 7) + "****";
                }
                ((TextView) view1.findViewById(R.id.txt_mobile_phone)).setText(tel + "带客预约看房," + sale.flowStatusName);
                String visitTime = sale.visitTime;
                if (visitTime != null && visitTime.length() > 0) {
                    String[] split = visitTime.trim().split(" ");
                    ((TextView) view1.findViewById(R.id.txt_reservation_date)).setText(split[0]);
                }
                reserveSaleContainer.addView(view1);
            }
        }
    }

    /**
     * 设置地图的中心定位
     */
    public void addLocationMarker() {// 添加覆盖物
        // Latitude and longitude are parsed with Double.valueOf, so non-numeric text throws
        // NumberFormatException. A marker with the map icon is added at the point, and the camera
        // center animates to it.
        LatLng point;
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        } else {
            point = new LatLng(39.915191, 116.403882);// 当中心点为空时,默认显示北京
        }

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.yijureize_map);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        baiduMap.animateMapStatus(u);// 设置地图区域中心点

    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent();
        switch (arg0.getId()) {
            // Each description section toggles between its short and full text views.
            case R.id.layout_house_source_expansion:
                // Both views of a pair flip on each click, so if one starts visible and the other
                // gone, exactly one of them shows at any time.
                if (houseDescriptionShort.getVisibility() == View.VISIBLE) {
                    houseDescriptionShort.setVisibility(View.GONE);
                } else {
                    houseDescriptionShort.setVisibility(View.VISIBLE);
                }
                if (houseDescriptionFull.getVisibility() == View.GONE) {
                    houseDescriptionFull.setVisibility(View.VISIBLE);
                } else {
                    houseDescriptionFull.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_educational_resources_expansion:
                if (eduDescriptionShort.getVisibility() == View.VISIBLE) {
                    eduDescriptionShort.setVisibility(View.GONE);
                } else {
                    eduDescriptionShort.setVisibility(View.VISIBLE);
                }
                if (eduDescriptionFull.getVisibility() == View.GONE) {
                    eduDescriptionFull.setVisibility(View.VISIBLE);
                } else {
                    eduDescriptionFull.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_building_describe_expansion:
                if (decorationDescriptionShort.getVisibility() == View.VISIBLE) {
                    decorationDescriptionShort.setVisibility(View.GONE);
                } else {
                    decorationDescriptionShort.setVisibility(View.VISIBLE);
                }
                if (decorationDescriptionFull.getVisibility() == View.GONE) {
                    decorationDescriptionFull.setVisibility(View.VISIBLE);
                } else {
                    decorationDescriptionFull.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_address1:
                // Opens the location screen with the raw latitude and longitude strings from the
                // detail response.
                intent.setClass(SecondhandHouseDetailActivity.this, NewHouseDetailLocationActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
                break;
            case R.id.button:
                if (AppConfig.userLevel < 1) {
                    new AuthDialog(this).show();
                    return;
                }
                intent.setClass(SecondhandHouseDetailActivity.this, LookHouseWithGuestActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("propertyId", propertyId);
                intent.putExtra("region", title);
                intent.putExtra("area", meterSquare);
                // Started for request code 1, so a RESULT_OK coming back reloads the detail
                // through onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_chat:
                if (AppConfig.userLevel < 1) {
                    new AuthDialog(this).show();
                    return;
                }
                // ownerNickname is whatever loadOwnerInfo has stored by the time of the click.
                ChatActivity.start(this, imUuid, ownerNickname);
                break;
        }
    }

    /**
     * Fills one inflated list row from a listing and appends it to the given container. The lint
     * suppression covers setBackground, which is an API 16 method.
     */
    @SuppressLint("NewApi")
    public void bindHouseItem(View view, LinearLayout layout, SecondhandOrRentHouse house) {

        TextView title = (TextView) view.findViewById(R.id.txt_company_house_address);
        title.setText(house.regionName);

        TextView apartment = (TextView) view.findViewById(R.id.txt_company_house_style);
        apartment.setText(house.apartmentOne + "室" + house.apartmentTwo + "厅" + house.apartmentThree + "卫");

        TextView meterSquare = (TextView) view.findViewById(R.id.txt_company_house_area);
        meterSquare.setText(house.meterSquare + "M²");

        TextView faceCode = (TextView) view.findViewById(R.id.txt_company_house_direction);
        String faceCode1 = house.faceCode;
        faceCode.setText(HouseDictionary.faceName(faceCode1) + "朝向");

        TextView sectionName = (TextView) view.findViewById(R.id.txt_company_house_type);
        sectionName.setText(house.sectionName);

        TextView priceTextView = (TextView) view.findViewById(R.id.txt_company_house_price_int);
        String pirce = house.price;
        if (!TextUtils.isEmpty(pirce)) {
            // Integer.parseInt is used here, so the price must be an integer string. For example,
            // 2350000 shows as 235 beside the separate "万" label.
            int pric = Integer.parseInt(pirce) / 10000;
            priceTextView.setText(pric + "");
        }

        TextView reserveNum = (TextView) view.findViewById(R.id.txt_company_house_abstract);
        reserveNum.setText(house.reserveNum);

        ImageView imageview = (ImageView) view.findViewById(R.id.imge_new_house_case);
        imageLoader.display(imageview, ImageUrls.build(8, false, house.headId));

        TextView priceTextView1 = (TextView) view.findViewById(R.id.txt_company_house_price_wan);
        priceTextView1.setText("万");

        ArrayList<SecondhandOrRentHouse.Tag> tags = house.tags;
        TextView textOne = (TextView) view.findViewById(R.id.txt_company_house_preferential);
        // Both tag backgrounds are cleared first. The commission label then gets the red border,
        // and the second label gets a background only when a tag exists.
        textOne.setBackground(null);
        TextView textTwo = (TextView) view.findViewById(R.id.txt_company_house_immediate_interview);
        textTwo.setBackground(null);

        textOne.setBackgroundResource(R.drawable.bg_tag_border_red);

        String commissionType = house.commissionType;
        String commission = house.commission;
        // Only commission type "2" is converted from a fraction to a percentage, by the same
        // whole-number test as the detail header. Other types are shown as the raw string.
        if ("2".equals(commissionType)) {
            if (!TextUtils.isEmpty(commission)) {
                float cms = Float.parseFloat(commission);
                float cms1 = cms * 100;
                if ((int) cms1 - cms1 == 0) {
                    commission = (int) cms1 + "%";
                } else {
                    commission = cms1 + "%";
                }
            }
        }
        textOne.setTextColor(Color.parseColor("#ff0000"));
        textOne.setText("佣金" + commission);
        // Only the first tag is shown, with its background and text color taken from
        // HouseDictionary by tag id. An empty list makes the label invisible but keeps its space,
        // and a null list leaves it as inflated.
        if (tags != null) {
            if (tags.size() > 0) {
                textTwo.setVisibility(View.VISIBLE);
                String tagId = tags.get(0).tagId;
                String name = tags.get(0).tagName;
                textTwo.setBackgroundResource(HouseDictionary.tagBackground(tagId));
                textTwo.setText(name);
                textTwo.setTextColor(Color.parseColor(HouseDictionary.tagTextColor(tagId)));
            } else {
                textTwo.setVisibility(View.INVISIBLE);
            }
        }
        layout.addView(view);
    }

    // Advances the picture pager every two seconds, wrapping back to the first picture.
    private Handler autoScrollHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates the activity, so
        // handleMessage runs on that thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case autoScrollWhat:
                    // Shows page currentPage and then increments it. With three pictures the pages
                    // go 0, 1, 2, and then the check below resets the index to 0.
                    picturePager.setCurrentItem(currentPage++);
                    autoScrollHandler.sendEmptyMessageDelayed(autoScrollWhat, 2000);
                    if (pictures != null && pictures.size() > 0 && currentPage == pictures.size()) {
                        currentPage = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The page position indexes both the indicator buttons and the pictures list, which were built
     * in the same order in the detail callback.
     */
    @Override
    public void onPageSelected(int arg0) {
        ((RadioButton) pictureIndicatorContainer.getChildAt(arg0)).setChecked(true);
        pictureDescription.setText(pictures.get(arg0).buildingdes);
    }

    /**
     * Looks up the owner by imUuid and stores the nickname, falling back to the username when the
     * nickname is empty. A failed or aborted request leaves ownerNickname unchanged.
     */
    public void loadOwnerInfo() {
        ApiRequest<UserInfoResponse> request = UserApi.getUserInfo(imUuid);
        request.setCallback(new ResponseCallback<UserInfoResponse>() {

            @Override
            public void callback(String url, UserInfoResponse object, ResponseStatus status) {
                if (!getAbort() && object != null && status.getStatusCode() == 200) {
                    ownerNickname = object.user_info.nickname;
                    if (TextUtils.isEmpty(ownerNickname)) {
                        ownerNickname = object.user_info.username;
                    }
                }
            }
        });
        request.execute(viewFinder, new long[]{-1L});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the self-reposting auto-scroll loop once the
        // activity is destroyed.
        autoScrollHandler.removeCallbacksAndMessages(null);
        // The MapView lifecycle calls are forwarded from the activity, as the Baidu map SDK
        // requires.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Request code 1 comes from the listing rows and the look-house screen. On RESULT_OK the
     * detail reloads, and this screen also sets RESULT_OK, so a chain of nested detail screens
     * each reload as the result travels back.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (arg0 == 1 && arg1 == RESULT_OK) {
            loadHouseDetail();
            setResult(RESULT_OK);
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

}
