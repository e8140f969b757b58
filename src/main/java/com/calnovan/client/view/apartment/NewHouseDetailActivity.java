/*
 * Shows the detail screen for one new-house listing. onCreate reads the listing id, an optional
 * serialized listing bean and a source tag from the launching intent, builds the views, then
 * starts the detail request. The response callback fills the text views and copies values into the
 * shared houseBean that the recommend buttons later pass on. It also adds house-type rows, with an
 * expander after the third, and starts the image pager. A Handler reposts itself every 2000 ms to
 * advance that pager until onDestroy removes its message, and the source tag "amusement" switches
 * to a two-button bar that includes sharing.
 */
package com.calnovan.client.view.apartment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.NewHouseBean.HouseList;
import com.calnovan.client.bean.NewHouseDetaiBean;
import com.calnovan.client.bean.NewHouseDetaiBean.Housetypelist;

import java.util.ArrayList;

import unnamed.ConfirmDialogHelper;
import unnamed.ShareCallback;
import unnamed.ShareHelper;
import unnamed.ToastUtil;
import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.AppConfig;
import unnamed.AuthDialog;
import unnamed.NewHouseApi;

/**
 * 新房 房源信息
 */
public class NewHouseDetailActivity extends ApartmentBaseActivity implements OnPageChangeListener, OnClickListener {

    /**
     * Handles view lookups for this screen and is also passed to request.execute with the detail
     * request.
     */
    private ViewFinder viewFinder;
    private ImagePagerAdapter imageAdapter;
    private ViewPager viewPager;
    private RadioGroup indicatorGroup;
    /**
     * Listing id from the "houseid" extra, used for the detail request, the share link and every
     * screen launched from here.
     */
    private String houseId;
    private BitmapUtils imageLoader;
    private LinearLayout houseTypeContainer;
    /**
     * Recommend button of the single-button bar; recommendButton2 is its counterpart in the
     * two-button bar.
     */
    private View recommendButton;
    private View shareButton;
    private View recommendButton2;
    private ImageOptions loadingOptions;
    private UMSocialService shareService;
    /**
     * Never null once onCreate has run, and handed to NewHouseRecommendActivity, so it carries
     * whatever the detail callback has copied into it by the time of the click.
     */
    private NewHouseBean.HouseList houseBean;
    /**
     * Set from the detail response and used as the share title, so it is still null if sharing is
     * tapped before the response arrives.
     */
    private String houseName;
    /**
     * Assigned only in amusement mode, from the incoming bean, for the share text.
     */
    private String prizeText;
    /**
     * Sales phone from the response; empty or null means the phone click only shows a toast.
     */
    private String sellPhone;
    /**
     * Share image URL, taken from the incoming bean before the autopager branch replaces that
     * bean.
     */
    private String imageUrl;
    /**
     * Coordinates are kept as strings from the response and forwarded unchanged to the location
     * screen; both are null until the response arrives.
     */
    private String latitude;
    private String longitude;
    /**
     * Source tag from the "tag" extra; "autopager" and "amusement" change both the setup and what
     * the callback writes into houseBean.
     */
    private String source;
    private String intentImageUrl;
    /** 照片列表 */
    private ArrayList<NewHouseDetaiBean.Imglist> imageList = new ArrayList<>();
    /** 当前页码 */
    private int currentPage = 0;
    /** 自动滚动消息 */
    private final int defaultPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and view finder must exist before initViews and loadDetail, which look up views
        // through viewFinder.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_detail);
        viewFinder = new ViewFinder(this);
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

        loadingOptions = ImageLoader.createOptions(R.drawable.bg_default_image);
        Intent intent = getIntent();
        houseId = intent.getStringExtra("houseid");
        // The bean is optional; without it a blank inner HouseList, which needs an outer
        // NewHouseBean instance, stands in so later field writes have a target.
        houseBean = (HouseList) intent.getSerializableExtra("housebean");
        if (houseBean == null)
            houseBean = new NewHouseBean().new HouseList();
        source = intent.getStringExtra("tag");
        if (houseBean != null) {
            // Captured before the autopager check below, so the share image comes from the bean
            // passed in, not from the replacement.
            imageUrl = houseBean.imgurl;
        }
        intentImageUrl = intent.getStringExtra("imgurl");
        // For the "autopager" source the passed bean is dropped and a new one carries only the
        // intent's image URL; the callback later fills its price, id and title.
        if (!TextUtils.isEmpty(source) && source.equals("autopager")) {
            houseBean = new NewHouseBean().new HouseList();
            houseBean.imgurl = intentImageUrl;
        }
        imageLoader = new BitmapUtils(this);

        // initViews reads source and houseBean, so it must follow their setup above; it also
        // assigns houseTypeContainer, which the response callback fills.
        initViews();
        loadDetail();
    }

    /** 网络请求 */
    private void loadDetail() {
        // The dialog opens before the request and is cancelled first thing in the callback,
        // whatever the status.
        final LoadingDialog loadingDialog = LoadingDialog.show(this);
        final ApiRequest<NewHouseDetaiBean> request = NewHouseApi.getNewHouseDetail(houseId);

        request.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object response, ResponseStatus status) {
                NewHouseDetaiBean object = (NewHouseDetaiBean) response;
                loadingDialog.cancel();

                // When getAbort() is true the callback stops after closing the dialog and leaves
                // every view untouched.
                if (getAbort())
                    return;

                // Text views and the house-type rows are filled only for a non-null result with
                // status code 200.
                if (result != null && status.getCode() == 200) {

                    sellPhone = object.data.sellFloorPhone;
                    viewFinder.find(R.id.tv_new_house_salephone).setText(object.data.sellFloorPhoneService).setOnClick(NewHouseDetailActivity.this);
                    houseName = object.data.housename;
                    viewFinder.find(R.id.tv_house_name).setText(houseName);
                    viewFinder.find(R.id.tv_new_house_saleaddress).setText("(" + object.data.realSellFloor + ")");
                    viewFinder.find(R.id.tv_new_house_active).setText(object.data.active);
                    // The activity period is shown as start time and end time joined by 至.
                    viewFinder.find(R.id.tv_new_house_dateline).setText(object.data.activeStartTime + "至" + object.data.activeEndTime);

                    viewFinder.find(R.id.tv_new_house_housetype).setText(object.data.housetype);
                    viewFinder.find(R.id.tv_new_house_price).setText(object.data.houseallprice);
                    viewFinder.find(R.id.tv_new_house_area).setText(object.data.area);
                    viewFinder.find(R.id.tv_new_house_floor).setText("(" + object.data.floorAddress + ")");
                    viewFinder.find(R.id.tv_new_house_unitprice1).setText(object.data.houseprice);
                    latitude = object.data.housestlat;
                    longitude = object.data.housestlon;

                    // Every source gets the area; price, id and title are copied only for
                    // autopager and price alone for amusement, so other sources keep the values
                    // passed in.
                    houseBean.floorArea = object.data.area;

                    if (!TextUtils.isEmpty(source) && source.equals("autopager")) {
                        houseBean.hireGold = object.data.houseprice;
                        houseBean.houseid = houseId;
                        houseBean.housetitle = object.data.housename;
                    } else if (!TextUtils.isEmpty(source) && "amusement".equals(source)) {
                        houseBean.hireGold = object.data.houseprice;
                    }

                    final ArrayList<Housetypelist> housetypelists = object.data.housetypelist;
                    // Only the first three types are added directly; at index 3 an expander view
                    // is appended and the loop stops. With 5 types, rows 0 to 2 and the expander
                    // show, and clicking it removes the expander and appends types 3 and 4.
                    if (housetypelists != null && housetypelists.size() > 0) {
                        for (int i = 0; i < housetypelists.size(); i++) {
                            if (i == 3) {
                                View view = LayoutInflater.from(NewHouseDetailActivity.this).inflate(R.layout.item_gridview_transparent, null);
                                houseTypeContainer.addView(view);
                                view.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Child 3 is the expander only because exactly three type
                                        // rows were added before it.
                                        houseTypeContainer.removeViewAt(3);
                                        for (int j = 3; j < housetypelists.size(); j++) {
                                            Housetypelist bean = housetypelists.get(j);
                                            addHouseTypeView(bean);
                                        }
                                    }
                                });
                                break;
                            }
                            Housetypelist housetype = housetypelists.get(i);
                            addHouseTypeView(housetype);
                        }
                    }

                }

                if (object == null)
                    return;

                // The image list is appended to, not replaced, and the adapter inflates one page
                // per entry.
                imageList.addAll(object.data.imglist);
                imageAdapter = new ImagePagerAdapter(NewHouseDetailActivity.this, imageList);
                viewPager = (ViewPager) viewFinder.find(R.id.viewpager).getView();
                viewPager.setAdapter(imageAdapter);
                viewPager.setOnPageChangeListener(NewHouseDetailActivity.this);
                // Starts auto-scrolling 2000 ms after the pager is set up; each message then
                // schedules the next.
                autoScrollHandler.sendEmptyMessageDelayed(defaultPage, 2000);
            }
        });

        request.execute(viewFinder, new long[] {
            -1
        });
    }

    /** 初始化View */
    private void initViews() {
        // Title bar setup comes from ApartmentBaseActivity.
        setBackButtonVisible(true);
        setTitleBarText(true, "房源详情");
        viewFinder.find(R.id.llyt_new_house_information).setOnClick(this);
        houseTypeContainer = (LinearLayout) viewFinder.find(R.id.llyt_house_type_container).getView();
        indicatorGroup = (RadioGroup) viewFinder.find(R.id.ng_indicator).getView();
        recommendButton = viewFinder.find(R.id.bt_recommend).getView();
        recommendButton.setOnClickListener(this);
        // In amusement mode the one-button bar is hidden and the two-button bar shown; the share
        // button and second recommend button get listeners only here.
        if (!TextUtils.isEmpty(source) && "amusement".equals(source)) {
            viewFinder.find(R.id.llyt_one_button).setVisibility(View.GONE);
            viewFinder.find(R.id.llyt_two_button).setVisibility(View.VISIBLE);
            prizeText = houseBean.prizeWithout;
            shareButton = viewFinder.find(R.id.bt_share).getView();
            shareButton.setOnClickListener(this);
            recommendButton2 = viewFinder.find(R.id.bt_recommend2).getView();
            recommendButton2.setOnClickListener(this);
        }
        // The location row opens the map screen with whatever coordinates the response has
        // supplied so far.
        viewFinder.find(R.id.ll_house_location).setOnClick(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click, and each case that launches a screen sets its
        // target class on it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.llyt_new_house_information:
                intent.setClass(this, NewHouseDetailInformationActivity.class);
                intent.putExtra("houseid", houseId);
                startActivity(intent);
                break;
            case R.id.bt_recommend: {
                // When AppConfig.loginState is below 1 an AuthDialog is shown and nothing is
                // launched; the same gate guards the second recommend button and share.
                if (AppConfig.loginState < 1) {
                    new AuthDialog(this).show();
                    return;
                }
                intent.setClass(this, NewHouseRecommendActivity.class);
                // The bean goes in as a serializable extra under the same "housebean" key this
                // activity reads.
                intent.putExtra("housebean", houseBean);
                startActivity(intent);
            }
                break;
            case R.id.ll_house_location:
                intent.setClass(this, NewHouseDetailLocationActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
                break;
            case R.id.tv_new_house_salephone:
            {
                // An empty phone, which includes any click before the response arrives, only shows
                // a toast.
                if (TextUtils.isEmpty(sellPhone)) {
                    ToastUtil.show(this, "暂无电话");
                    return;
                }
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(sellPhone);
                arrayList.add("取消");
                // The dialog lists the number and 取消; any choice other than 取消 starts a CALL
                // intent with a tel: URI built from sellPhone.
                ConfirmDialogHelper.show(this, arrayList, 1, new ConfirmDialogHelper.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(String text, int position) {
                        if (!"取消".equals(text)) {
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + sellPhone));
                            startActivity(intent);
                        }

                    }
                });
            }
                break;
            case R.id.bt_recommend2: {
                if (AppConfig.loginState < 1) {
                    new AuthDialog(this).show();
                    return;
                }
                intent.setClass(this, NewHouseRecommendActivity.class);
                intent.putExtra("housebean", houseBean);
                startActivity(intent);
            }
                break;
            case R.id.bt_share: {
                if (AppConfig.loginState < 1) {
                    new AuthDialog(this).show();
                    return;
                }
                // Share text states the remaining reward from prizeText, the title is houseName,
                // and the link ends with listingsId set to houseId.
                String content = "还剩奖励" + prizeText + "元";
                String title = houseName;
                String targetUrl = "http://h5.example/listing-web/wx/listings/listingsDetails.do?" + "listingsId=" + houseId;
                ShareHelper.setShareContent(this, shareService, content, title, targetUrl, imageUrl);
                // Five platforms are offered, and the callback gets houseId and a Handler created
                // here on the UI thread.
                shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
                shareService.openShare(this, new ShareCallback(this, houseId, new Handler()));
            }
                break;
            default:
                break;
        }
    }

    /** 动态添加房源类型 */
    protected void addHouseTypeView(Housetypelist housetype) {
        // Reads the four fields of one house type and builds one clickable row for it.
        String areasection = housetype.areasection;
        String housearea = housetype.housearea;
        String houseid = housetype.houseid;
        String url = housetype.imgurl;
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_house_housetype, null);
        ImageView iv_housetype = (ImageView) view.findViewById(R.id.iv_housetype);
        TextView tv_housetype_title = (TextView) view.findViewById(R.id.tv_housetype_title);
        TextView tv_housetype_desc = (TextView) view.findViewById(R.id.tv_housetype_desc);
        // The title shows the type's houseid field, and the description joins area and area range
        // with a tab.
        tv_housetype_title.setText(houseid);
        tv_housetype_desc.setText(housearea + "\t" + areasection);
        imageLoader.display(iv_housetype, url);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Every type row opens the same house-type screen with the listing's houseId, so
                // all rows lead to the same list of types.
                Intent intent = new Intent(NewHouseDetailActivity.this, NewHouseDetailHousetypeActivity.class);
                intent.putExtra("houseid", houseId);
                startActivity(intent);
            }
        });
        // Rows are appended, so their order follows the calls; the expander logic in loadDetail
        // depends on that.
        houseTypeContainer.addView(view);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {

        // Checks the indicator radio button at the page index; getChildAt returns null past the
        // last child, so a group with fewer buttons than pages is skipped.
        RadioButton rb = (RadioButton) indicatorGroup.getChildAt(arg0);
        if (rb != null)
            rb.setChecked(true);

    }

    /**
     * Inflates every page view up front, one per image, and keeps them in views so instantiateItem
     * and destroyItem add and remove the same instances.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private ArrayList<View> views = new ArrayList<View>();

        public ImagePagerAdapter(Context mContext, ArrayList<NewHouseDetaiBean.Imglist> imageList) {
            if (inflater == null)
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < imageList.size(); i++) {
                View view = inflater.inflate(R.layout.fragment_image_detail, null);
                views.add(view);
            }

        }

        @Override
        public int getCount() {
            // The page count equals the number of views inflated in the constructor, which equals
            // the image count at that moment.
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page is identified by its view, because instantiateItem returns the view itself as
            // the key.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position));

            // The image is loaded on every instantiate from the outer imageList at the same index,
            // so views and imageList must stay the same length.
            ImageView imageView = (ImageView) views.get(position).findViewById(R.id.iv_image_detail);

            String url = imageList.get(position).imgurl;

            imageLoader.display(imageView, url);

            return views.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so the pager restores nothing from this adapter.
            return null;
        }
    }

    /** 自动滚动 */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case defaultPage:
                    // The pre-increment value is shown, and currentPage wraps to 0 on reaching the
                    // image count. With 3 images the pager shows pages 0, 1, 2, 0 and so on, one
                    // every 2000 ms.
                    viewPager.setCurrentItem(currentPage++);
                    // Each message reposts itself, so scrolling loops until onDestroy removes the
                    // pending message.
                    autoScrollHandler.sendEmptyMessageDelayed(defaultPage, 2000);
                    if (imageList != null && imageList.size() > 0) {
                        if (currentPage == imageList.size()) {
                            currentPage = 0;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending auto-scroll message so the handler stops posting after the activity
        // is destroyed.
        autoScrollHandler.removeMessages(defaultPage);

    }

}
