/*
 * Shows the details of one rental listing: it reads the property id, source type and title from
 * the launching intent, binds the views, then asks the apartment API for the listing. A successful
 * response fills everything at once: the image pager and its indicator dots, the facility grid,
 * the description, tag icons, price and layout fields, the reservation records, up to two similar
 * and two same-region cards, and the map marker. That response also stores values that later click
 * handlers and a second request read, such as coordinates, area, city and region ids and the
 * owner's IM id; the owner's nickname arrives later from the user API. bindViews must run before
 * loadDetail because the callback writes straight into the bound views. A RESULT_OK from any
 * screen started with request code 1 reloads the listing and passes RESULT_OK on to this screen's
 * caller.
 */
package com.calnovan.client.view.apartment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.calnovan.client.bean.apartment.SecondhandOrRentHouse;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.widget.FlowLayout;

import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppConfig;
import unnamed.BannerAdapter;
import unnamed.AuthDialog;
import unnamed.ApartmentApi;
import unnamed.UserApi;
import unnamed.ImageUrls;
import unnamed.HouseDictionary;

/**
 * 出租房源详情
 */
public class RentHouseDetailActivity extends ApartmentBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Index of the next page the auto-scroll handler moves to; the handler wraps it to 0 once it
     * equals the number of images.
     */
    private int pagerIndex = 0;// 图片滚动时当前位置
    /**
     * Message code that autoScrollHandler both sends and recognises; messages with any other code
     * are ignored.
     */
    private final int autoScrollWhat = 1;
    private String title;
    /**
     * Loads the thumbnail of each similar or same-region card in addHouseCard, with the
     * placeholder drawable configured in onCreate.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Read from the intent; the value "3" hides the booking button in bindViews.
     */
    private String sourceType;
    /**
     * Key for the detail request, and also passed to DetailMoreActivity and
     * LookHouseWithGuestActivity.
     */
    private String propertyId;
    private BaiduMap baiduMap;
    private MapView mapView;// 地图控件
    private ViewFinder viewFinder;
    /**
     * 与当前房源处于同一小区的房源
     */
    private LinearLayout sameRegionContainer;
    /**
     * 类似房源
     */
    private LinearLayout similarContainer;
    /**
     * 经纬度
     */
    private String longitude;
    /**
     * Both coordinates are kept as strings from the response; addMapMarker parses them and the
     * address click passes them as the "lat" and "lon" extras.
     */
    private String latitude;
    /**
     * 该页面的意图
     */
    private Intent launchIntent;
    /**
     * 图片列表
     */
    private ArrayList<NewHouseBean.ImgList> imageList;
    /**
     * A new adapter is created on every successful load, over the freshly rebuilt imageList.
     */
    private BannerAdapter imagePagerAdapter;
    private ViewPager imagePager;// 轮播控件
    private ViewGroup indicatorContainer;
    private View descriptionToggle;
    private TextView imageDescriptionView;
    private TextView descriptionShort;
    private TextView descriptionFull;
    private View descriptionSection;
    private View similarSection;
    /**
     * facilityContainer gets one TextView for each entry of facilityNames, in array order.
     */
    private FlowLayout tagLayout, facilityContainer;
    private View sameRegionSection, mapSection, bookingButton, ownerChatButton;
    /**
     * ownerImUuid comes from the detail response; ownerNickname stays null until the user-info
     * request in loadOwnerNickname succeeds, and both go to ChatActivity.
     */
    private String ownerNickname, ownerImUuid;
    private String ownerName;
    private LinearLayout reserveContainer;
    private View reserveSection;
    private View lookHouseButton;
    private String leaseType;
    /**
     * Shown in the type field and the subtitle, and passed to the booking screen.
     */
    private String leaseTypeName;
    private String meterSquare;
    /**
     * Set from the similar cards while they are built and read only when the similar "more" link
     * is clicked, so it holds the value of the last shown card with a non-null cityId.
     */
    private String cityId;
    /**
     * Region id from the detail response, sent as the "regionId" extra by the same-region "more"
     * link.
     */
    private String regionId2;
    /**
     * The order is significant: index i stands for facility id i + 9 in the response (see
     * hasFacility).
     */
    private static final String[] facilityNames = {"宽带", "电视", "沙发", "洗衣机", "床", "冰箱", "空调", "暖气",
            "衣柜", "热水器"};

    /**
     * Intent extras are read before bindViews because bindViews uses title and sourceType;
     * loadDetail comes last because its callback fills views that bindViews has just looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_house_detail);
        viewFinder = new ViewFinder(this);
        launchIntent = getIntent();
        propertyId = launchIntent.getStringExtra("propertyId");
        sourceType = launchIntent.getStringExtra("sourceType");
        title = launchIntent.getStringExtra("title");
        // The same placeholder drawable is shown while a card thumbnail loads and when loading
        // fails.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.nopic_982_552);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.nopic_982_552);
        bitmapUtils.configDefaultLoadingImage(R.drawable.nopic_982_552);
        bindViews();
        loadDetail();
    }

    /**
     * Builds the detail request for propertyId and attaches a callback that fills the page. It
     * runs from onCreate and again from onActivityResult, so each step clears the views it adds
     * before adding new ones.
     */
    private void loadDetail() {
        ApiRequest<RentHouseDetail> request = ApartmentApi.getRentHouseDetail(propertyId);
        request.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object result, ResponseStatus status) {
                onResult(url, (RentHouseDetail) result, status);
            }

            public void onResult(String url, RentHouseDetail object, ResponseStatus status) {
                if (getAbort())
                    return;
                // Only a non-null result with status code 200 changes the screen; otherwise the
                // page keeps whatever it showed before.
                if (object != null && status.getCode() == 200) {
                    RentHouseDetail.Result houseDetail = object.result;
                    // 添加定位信息
                    latitude = object.result.latitude;
                    longitude = object.result.longitude;
                    // addMapMarker reads the two fields just assigned, so it has to come after
                    // them.
                    addMapMarker();
                    regionId2 = houseDetail.regionId;
                    ownerName = houseDetail.ownerName;
                    ownerImUuid = houseDetail.imUuid;
                    // The chat listener is attached only once a response has set ownerImUuid.
                    ownerChatButton.setOnClickListener(RentHouseDetailActivity.this);
                    // 加载图片
                    ArrayList<RentHouseDetail.Pics> pics = houseDetail.pics;
                    // Converts each picture into the ImgList shape that BannerAdapter takes: the
                    // URL comes from ImageUrls.getImageUrl(4, false, picId) and the caption from
                    // picDescription. The loop calls size() on pics directly.
                    imageList = new ArrayList<>();
                    imageList.clear();
                    for (int i = 0; i < pics.size(); i++) {
                        NewHouseBean.ImgList imgList = new NewHouseBean().new ImgList();
                        RentHouseDetail.Pics pic = pics.get(i);
                        imgList.imgurl = ImageUrls.getImageUrl(4, false, pic.picId);
                        imgList.buildingdes = pic.picDescription;
                        imageList.add(imgList);
                    }
                    // Clearing the old dots keeps exactly one dot per image when the listing
                    // reloads.
                    if (indicatorContainer != null) {
                        indicatorContainer.removeAllViews();
                    }
                    // 添加指示条
                    for (int i = 0; i < imageList.size(); i++) {
                        RadioButton tempButton = new RadioButton(RentHouseDetailActivity.this);
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(24, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                        tempButton.setLayoutParams(params);
                        tempButton.setButtonDrawable(R.drawable.timeline_indicator);
                        indicatorContainer.addView(tempButton);
                        tempButton.setPadding(10, 0, 0, 0);
                        imageDescriptionView.setText(imageList.get(0).buildingdes);
                        if (i == 0) {
                            tempButton.setChecked(true);
                        }
                    }
                    // The adapter is built over the same imageList that onPageSelected reads
                    // captions from.
                    imagePagerAdapter = new BannerAdapter(RentHouseDetailActivity.this, 2, imageList);
                    imagePager.setAdapter(imagePagerAdapter);
                    imagePager.setOnPageChangeListener(RentHouseDetailActivity.this);
                    // Starts auto-scrolling after 2000 ms; from then on the handler schedules its
                    // own next message.
                    autoScrollHandler.sendEmptyMessageDelayed(autoScrollWhat, 2000);
                    // 出租类型
                    viewFinder.find(R.id.tv_rent).text(houseDetail.rentTypeName);

                    // 房源配置
                    ArrayList<RentHouseDetail.Facility> facilities = houseDetail.facilities;
                    if (facilityContainer != null)
                        facilityContainer.removeAllViews();
                    // Every name in facilityNames is shown, whatever the response holds; names the
                    // listing has use the primary color, and the rest are grey and struck through.
                    // For example, if the facilities contain only id "11", index 2 (沙发) is
                    // highlighted and the other nine are struck.
                    for (int i = 0; i < facilityNames.length; i++) {
                        TextView tv = new TextView(RentHouseDetailActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 20, 30, 20);
                        tv.setLayoutParams(params);
                        tv.setText(facilityNames[i]);
                        if (hasFacility(facilities, i)) {
                            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            tv.setTextColor(Color.parseColor("#999999"));
                            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        facilityContainer.addView(tv);
                    }

                    // 房源描述
                    String houseDescription = houseDetail.houseDescription;
                    // An empty or null description hides the whole section; otherwise the short
                    // and full views get the same text, and the toggle in onClick decides which
                    // one is visible.
                    if (TextUtils.isEmpty(houseDescription)) {
                        descriptionSection.setVisibility(View.GONE);
                    } else {
                        descriptionShort.setText(houseDescription);
                        descriptionFull.setText(houseDescription);
                    }
                    // 房源标签
                    ArrayList<RentHouseDetail.Tag> tags = houseDetail.tags;
                    // One icon per tag, looked up by tag id in HouseDictionary.getTagIcon; a null
                    // or empty tag list hides the layout again.
                    tagLayout.setVisibility(View.VISIBLE);
                    if (tagLayout != null) {
                        tagLayout.removeAllViews();
                    }
                    if (tags != null && tags.size() > 0) {
                        for (int i = 0; i < tags.size(); i++) {
                            RentHouseDetail.Tag tag2 = tags.get(i);
                            String id = tag2.id;
                            ImageView iv = new ImageView(RentHouseDetailActivity.this);
                            iv.setImageResource(HouseDictionary.getTagIcon(id));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 20, 30, 20);
                            iv.setLayoutParams(params);
                            tagLayout.addView(iv);
                        }
                    } else {
                        tagLayout.setVisibility(View.GONE);
                    }
                    // 佣金
                    String commissionType = houseDetail.commissionType;
                    String commission = houseDetail.commission;
                    viewFinder.find(R.id.tv_commission).text(commission);
                    // 房源类型
                    leaseTypeName = houseDetail.leaseTypeName;
                    leaseType = houseDetail.leaseType;
                    viewFinder.find(R.id.tv_type).text(leaseTypeName);

                    // 房源价格
                    viewFinder.find(R.id.tv_price1).text(houseDetail.price + "元/月");
                    // 发布时间
                    viewFinder.find(R.id.tv_update).text("发布时间：   " + houseDetail.publishTime);
                    // 预订信息
                    viewFinder.find(R.id.tv_order).text(houseDetail.totalLookNum + "人预约");
                    // 楼层
                    viewFinder.find(R.id.tv_floor).text(houseDetail.floor + "/" + houseDetail.totalFloor);
                    // 朝向
                    viewFinder.find(R.id.tv_orientation).text(HouseDictionary.getFaceName(houseDetail.faceCode));
                    viewFinder.find(R.id.tv_decoration).text(houseDetail.decorationName);
                    // 户型
                    String houseType = houseDetail.apartmentOne + "室" + houseDetail.apartmentTwo + "厅" + houseDetail.apartmentThree + "卫";
                    viewFinder.find(R.id.tv_huxing).text(houseType);
                    // 面积
                    meterSquare = houseDetail.meterSquare;
                    viewFinder.find(R.id.tv_area).text(meterSquare + "M²");
                    // 地址
                    String address = houseDetail.address;
                    // The address becomes clickable only when it is non-empty; the click opens the
                    // location screen with the stored coordinates.
                    if (!TextUtils.isEmpty(address)) {
                        viewFinder.find(R.id.tv_location).text(address).clicked(RentHouseDetailActivity.this);
                    }

                    // 小标题
                    viewFinder.find(R.id.tv_title_message).text(
                            title + "    " + houseType + "    " + meterSquare + "M²" + "    " + leaseTypeName);
                    // 显示预约记录信息
                    ArrayList<RentHouseDetail.ReserveRent> reserveRent = houseDetail.reserveRent;
                    // The section is shown first and then hidden again for a null list here, or
                    // for an empty list inside showReserveRecords.
                    reserveSection.setVisibility(View.VISIBLE);
                    if (reserveRent != null) {
                        if (reserveContainer != null) {
                            reserveContainer.removeAllViews();
                        }
                        showReserveRecords(reserveRent);
                    } else {
                        reserveSection.setVisibility(View.GONE);
                    }
                    // The similar section follows the same pattern: it is shown first, then hidden
                    // when the list is null or empty.
                    similarSection.setVisibility(View.VISIBLE);
                    // 类似房源信息
                    if (houseDetail.similarProperty != null) {
                        if (similarContainer != null) {
                            similarContainer.removeAllViews();
                        }
                        // The header shows the server's total count, similarPropertiesNum,
                        // although no more than two cards are inflated; the rest can be reached
                        // through DetailMoreActivity.
                        int similarSize = houseDetail.similarProperty.size();
                        if (similarSize > 0) {
                            viewFinder.find(R.id.tv_sale).text("类似房源(" + houseDetail.similarPropertiesNum + ")");
                            // The listener reads meterSquare and cityId when it is clicked, so it
                            // sees the values set later in this loop.
                            viewFinder.find(R.id.tv_rent_name1).clicked(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(RentHouseDetailActivity.this, DetailMoreActivity.class);
                                    intent.putExtra("tag", "similar");
                                    intent.putExtra("meterSquare", meterSquare);
                                    intent.putExtra("type", "2");
                                    intent.putExtra("cityId", cityId);
                                    intent.putExtra("propertyId", propertyId);
                                    startActivity(intent);
                                }
                            });
                            // Caps the inline cards at two; a list of 5 shows only its first 2.
                            if (similarSize > 2) {
                                similarSize = 2;
                            }
                            for (int i = 0; i < similarSize; i++) {
                                final SecondhandOrRentHouse house = houseDetail.similarProperty.get(i);
                                if (house.cityId != null) {
                                    cityId = house.cityId;
                                }
                                View view = LayoutInflater.from(RentHouseDetailActivity.this).inflate(R.layout.sale_card, null);
                                view.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Opens another instance of this activity for the chosen
                                        // card with request code 1, so a RESULT_OK from it reloads
                                        // this listing in onActivityResult.
                                        Intent intent = new Intent(RentHouseDetailActivity.this, RentHouseDetailActivity.class);
                                        intent.putExtra("propertyId", house.propertyId);
                                        intent.putExtra("title", house.regionName);
                                        intent.putExtra("sourceType", house.sourceType);
                                        startActivityForResult(intent, 1);
                                    }
                                });
                                addHouseCard(view, similarContainer, house);
                            }
                        } else {
                            similarSection.setVisibility(View.GONE);
                        }

                    } else {
                        similarSection.setVisibility(View.GONE);
                    }

                    sameRegionSection.setVisibility(View.VISIBLE);
                    // 同小区房源信息
                    if (houseDetail.sameRegionId != null) {
                        if (sameRegionContainer != null) {
                            sameRegionContainer.removeAllViews();
                        }
                        int sameSize = houseDetail.sameRegionId.size();
                        if (sameSize > 0) {
                            viewFinder.find(R.id.tv_rent1).text("同小区房源(" + houseDetail.sameRegionNum + ")");
                            viewFinder.find(R.id.tv_rent_name).clicked(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(RentHouseDetailActivity.this, DetailMoreActivity.class);
                                    intent.putExtra("tag", "same");
                                    intent.putExtra("regionId", regionId2);
                                    intent.putExtra("type", "2");
                                    intent.putExtra("propertyId", propertyId);
                                    startActivity(intent);
                                }
                            });
                            if (sameSize > 2) {
                                sameSize = 2;
                            }
                            for (int i = 0; i < sameSize; i++) {
                                final SecondhandOrRentHouse house = houseDetail.sameRegionId.get(i);
                                View view = LayoutInflater.from(RentHouseDetailActivity.this).inflate(R.layout.sale_card, null);
                                view.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(RentHouseDetailActivity.this, RentHouseDetailActivity.class);
                                        intent.putExtra("propertyId", house.propertyId);
                                        intent.putExtra("title", house.regionName);
                                        intent.putExtra("sourceType", house.sourceType);
                                        startActivityForResult(intent, 1);
                                    }
                                });
                                addHouseCard(view, sameRegionContainer, house);
                            }
                        } else {
                            sameRegionSection.setVisibility(View.GONE);
                        }

                    } else {
                        sameRegionSection.setVisibility(View.GONE);
                    }
                    // The nickname request starts only after a successful detail load, because it
                    // needs ownerImUuid from that response.
                    loadOwnerNickname();
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    /**
     * Fills the reservation section: the header shows the full count, the link passes the whole
     * list as the "bean" extra, and at most two rows are inflated. An empty list hides the
     * section.
     */
    private void showReserveRecords(final ArrayList<RentHouseDetail.ReserveRent> reserveRent) {
        int reserveSize = reserveRent.size();
        if (reserveSize == 0) {
            reserveSection.setVisibility(View.GONE);
        } else {
            viewFinder.find(R.id.tv_record).text("预约记录(" + reserveSize + ")");
            viewFinder.find(R.id.tv_detail).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RentHouseDetailActivity.this, DetailMoreActivity.class);
                    intent.putExtra("tag", "rent");
                    intent.putExtra("bean", reserveRent);
                    startActivity(intent);
                }
            });
            if (reserveSize > 2) {
                reserveSize = 2;
            }
            for (int i = 0; i < reserveSize; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_detail_sale_record, null);
                RentHouseDetail.ReserveRent rent = reserveRent.get(i);
                String tel = rent.recommendTel;
                // Phone numbers longer than 7 characters keep their first 7 and get "****" added;
                // for example "12345678901" becomes "1234567****". Shorter or empty values are
                // shown unchanged.
                if (!TextUtils.isEmpty(tel) && tel.length() > 7) {
                    tel = tel.substring(0, 7) + "****";
                }
                ((TextView) view.findViewById(R.id.tv_mes)).setText(tel + "带客预约看房," + rent.flowStatusName);
                String visitTime = rent.visitTime;
                // Only the text before the first space of the trimmed visit time is shown; for "X
                // Y" the row shows "X". A null or empty time leaves the date view as inflated.
                if (visitTime != null && visitTime.length() > 0) {
                    String[] split = visitTime.trim().split(" ");
                    ((TextView) view.findViewById(R.id.tv_data)).setText(split[0]);
                }
                reserveContainer.addView(view);
            }
        }
    }

    /**
     * Scans the whole facility list for an id that maps to index i by subtracting 9; for example
     * id "9" maps to 0 (宽带). Empty ids are skipped, and non-numeric ids make Integer.parseInt
     * throw NumberFormatException. A null or empty list gives false.
     */
    private boolean hasFacility(ArrayList<RentHouseDetail.Facility> facilities, int i) {
        if (facilities != null && facilities.size() > 0) {
            for (int j = 0; j < facilities.size(); j++) {
                RentHouseDetail.Facility facility = facilities.get(j);
                String id = facility.id;
                if (!TextUtils.isEmpty(id)) {
                    // 配置 id 从 9 开始，对应 facilityNames 的下标
                    int facilityIndex = Integer.parseInt(id) - 9;
                    if (i == facilityIndex) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 绑定页面控件
     */
    private void bindViews() {
        // Uses title, so onCreate must read the intent extras before calling this method.
        setBackButtonVisible(true);
        setTitleBarText(true, title);
        imagePager = (ViewPager) viewFinder.find(R.id.imagePager).getView();
        indicatorContainer = (ViewGroup) viewFinder.find(R.id.imageIndicator).getView();
        imageDescriptionView = (TextView) viewFinder.find(R.id.imageDescription).getView();
        viewFinder.find(R.id.tv_banner).visibility(View.GONE);
        sameRegionContainer = (LinearLayout) viewFinder.find(R.id.sameRegionContainer).getView();
        similarContainer = (LinearLayout) viewFinder.find(R.id.similarContainer).getView();
        descriptionSection = viewFinder.find(R.id.descriptionSection).getView();
        descriptionToggle = viewFinder.find(R.id.descriptionToggle).getView();
        descriptionToggle.setOnClickListener(this);
        descriptionShort = (TextView) viewFinder.find(R.id.descriptionShort).getView();
        descriptionFull = (TextView) viewFinder.find(R.id.descriptionFull).getView();
        tagLayout = (FlowLayout) viewFinder.find(R.id.tag_flow_layout).getView();
        // Keeps the map object for addMapMarker; the MapView itself receives the lifecycle calls
        // in onResume, onPause and onDestroy.
        mapView = (MapView) viewFinder.find(R.id.sdv_house).getView();
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        similarSection = viewFinder.find(R.id.similarSection).getView();
        sameRegionSection = viewFinder.find(R.id.sameRegionSection).getView();
        mapSection = viewFinder.find(R.id.mapSection).getView();
        bookingButton = viewFinder.find(R.id.booking).getView();
        ownerChatButton = viewFinder.find(R.id.ownerChat).getView();
        reserveSection = viewFinder.find(R.id.resevrerecord).getView();
        reserveContainer = (LinearLayout) viewFinder.find(R.id.resevrecontainer).getView();
        // The booking button is hidden when the source type is "3" or the user type is 5.
        if ("3".equals(sourceType) || AppConfig.userType == 5) {
            bookingButton.setVisibility(View.GONE);
        }
        lookHouseButton = viewFinder.find(R.id.btn_booking_look).getView();
        lookHouseButton.setOnClickListener(this);
        facilityContainer = (FlowLayout) viewFinder.find(R.id.fl_facility).getView();
    }

    /**
     * Parses the stored coordinates and uses a fixed fallback point when either one is empty, then
     * adds a marker with the home icon and animates the camera to that point. Non-numeric
     * coordinate strings make Double.valueOf throw.
     */
    public void addMapMarker() {
        LatLng point;
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        } else {
            point = new LatLng(39.915191, 116.403882);
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.red_ic_address_home);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        baiduMap.animateMapStatus(u);
    }

    @SuppressLint("NewApi")
    public void addHouseCard(View view, LinearLayout layout, SecondhandOrRentHouse house) {
        TextView title = (TextView) view.findViewById(R.id.houseName);
        title.setText(house.regionName);
        TextView apartment = (TextView) view.findViewById(R.id.houseApartment);
        apartment.setText(house.apartmentOne + "室" + house.apartmentTwo + "厅" + house.apartmentThree + "卫");
        TextView meterSquare = (TextView) view.findViewById(R.id.houseArea);
        meterSquare.setText(house.meterSquare + "M²");
        TextView faceCode = (TextView) view.findViewById(R.id.houseOrientation);
        faceCode.setText(HouseDictionary.getFaceName(house.faceCode));
        TextView sectionName = (TextView) view.findViewById(R.id.houseAddress);
        sectionName.setText(house.sectionName);
        TextView price = (TextView) view.findViewById(R.id.houseCount);
        price.setText(house.price);
        TextView reserveNum = (TextView) view.findViewById(R.id.houseGuess);
        reserveNum.setText(house.reserveNum);
        ImageView imageview = (ImageView) view.findViewById(R.id.sdv_list_item);
        // Thumbnail URL comes from ImageUrls.getImageUrl(8, false, headId) and is loaded by
        // bitmapUtils with the configured placeholders.
        bitmapUtils.display(imageview, ImageUrls.getImageUrl(8, false, house.headId));
        ((TextView) view.findViewById(R.id.tv_yuan)).setText("元/月");
        ArrayList<SecondhandOrRentHouse.Tag> tags = house.tags;
        TextView textOne = (TextView) view.findViewById(R.id.guessOne);
        textOne.setBackground(null);
        TextView textTwo = (TextView) view.findViewById(R.id.guessTwo);
        textTwo.setBackground(null);
        textOne.setBackgroundResource(R.drawable.nn_house_tag_back);
        String commission = house.commission;
        textOne.setTextColor(Color.parseColor("#ff0000"));
        textOne.setText("佣金" + commission);
        String sourceType = house.sourceType;
        if ("1".equals(sourceType)) {
            textTwo.setVisibility(View.INVISIBLE);
        } else {
            textTwo.setVisibility(View.VISIBLE);
            if ("2".equals(sourceType)) {
                textTwo.setBackgroundResource(R.drawable.nn_pro_hosting);
                textTwo.setText("物业托管");
                textTwo.setTextColor(Color.parseColor("#5BB4FB"));
            } else if ("3".equals(sourceType)) {
                textTwo.setBackgroundResource(R.drawable.nn_landlords_for_rent2x);
                textTwo.setText("业主直租");
                textTwo.setTextColor(Color.parseColor("#A68EC4"));
            }
        }
        layout.addView(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 滚动时切换指示点和图片描述
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton) indicatorContainer.getChildAt(position)).setChecked(true);
        // Keeps the dot and the caption in step with the page; both rely on the dots and imageList
        // having the same order and size.
        imageDescriptionView.setText(imageList.get(position).buildingdes);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * One Intent is shared by all branches; only the branches that start an activity give it a
     * target class.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_location:
                intent.setClass(this, NewHouseDetailLocationActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
                break;
            case R.id.descriptionToggle:
                // Each click flips both views, so if exactly one of them starts out visible they
                // keep taking turns.
                if (descriptionShort.getVisibility() == View.VISIBLE) {
                    descriptionShort.setVisibility(View.GONE);
                } else {
                    descriptionShort.setVisibility(View.VISIBLE);
                }
                if (descriptionFull.getVisibility() == View.GONE) {
                    descriptionFull.setVisibility(View.VISIBLE);
                } else {
                    descriptionFull.setVisibility(View.GONE);
                }
                break;
            case R.id.ownerChat:
                // A user type below 1 gets the auth dialog instead of the action; the booking
                // branch below applies the same check.
                if (AppConfig.userType < 1) {
                    new AuthDialog(this).show();
                } else {
                    ChatActivity.start(this, ownerImUuid, ownerNickname);
                }
                break;
            case R.id.btn_booking_look:
                if (AppConfig.userType < 1) {
                    new AuthDialog(this).show();
                } else {
                    // Started with request code 1, so a RESULT_OK from the booking screen reloads
                    // this listing.
                    intent.setClass(this, LookHouseWithGuestActivity.class);
                    intent.putExtra("tag", "2");
                    intent.putExtra("propertyId", propertyId);
                    intent.putExtra("region", title);
                    intent.putExtra("area", meterSquare);
                    intent.putExtra("leaseType", leaseTypeName);
                    intent.putExtra("leaseTypeName", leaseTypeName);
                    startActivityForResult(intent, 1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取房东昵称
     */
    public void loadOwnerNickname() {
        // Looks up the owner by ownerImUuid and stores the nickname, falling back to the username
        // when the nickname is empty. The chat click reads the stored value when it happens.
        ApiRequest<UserInfoResponse> request = UserApi.getUserInfo(ownerImUuid);
        request.setCallback(new ResponseCallback() {

            @Override
            public void callback(String url, Object result, ResponseStatus status) {
                onResult(url, (UserInfoResponse) result, status);
            }

            public void onResult(String url, UserInfoResponse object, ResponseStatus status) {
                if (getAbort())
                    return;
                if (object != null && status.getCode() == 200) {
                    ownerNickname = object.user_info.nickname;
                    if (TextUtils.isEmpty(ownerNickname)) {
                        ownerNickname = object.user_info.username;
                    }
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending auto-scroll messages so the self-rescheduling loop stops and the handler
        // no longer touches the pager after destroy.
        autoScrollHandler.removeCallbacksAndMessages(null);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used by both kinds of house cards and by the booking screen. On
        // RESULT_OK this screen reloads and also sets RESULT_OK, so a chain of detail screens
        // opened from one another each reload as they return.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadDetail();
            setResult(Activity.RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case autoScrollWhat:
                    // With 3 images the calls show items 0, 1 and 2; after the third call
                    // pagerIndex is 3, equals the size and goes back to 0, so the cycle repeats
                    // every 2000 ms.
                    imagePager.setCurrentItem(pagerIndex++);
                    // 停留
                    autoScrollHandler.sendEmptyMessageDelayed(autoScrollWhat, 2000);
                    if (imageList != null && imageList.size() > 0) {
                        if (pagerIndex == imageList.size()) {
                            pagerIndex = 0;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
