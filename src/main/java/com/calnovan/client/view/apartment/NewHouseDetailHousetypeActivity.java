/*
 * Shows a listing's house-type pictures grouped by type under a tab row. loadTypes requests them
 * for the "houseid" extra and, on a 200 response, stores each type's name in typeTitles and its
 * images at the same index in typePics. buildTabs then adds one equal-width tab per type and shows
 * the first type's images in a LazyViewPager of ImageDetailFragments. Tapping a tab slides the
 * indicator image, recolours the tabs and sets a new adapter for that type. Each adapter rebuilds
 * the radio-button dots, and page changes check the matching dot.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.bean.HouseTypePicBean;
import com.calnovan.client.bean.HouseTypePicBean.ImgList;
import com.calnovan.client.bean.HouseTypePicBean.TypeList;
import com.calnovan.client.view.apartment.fragment.ImageDetailFragment;
import com.calnovan.client.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.NewHouseApi;

/**
 * 户型活动
 */
public class NewHouseDetailHousetypeActivity extends FragmentActivity implements OnClickListener {

    private ViewFinder viewFinder;
    private LinearLayout tabContainer;
    private ImageView indicator;
    private LazyViewPager pager;

    /**
     * Width of one tab in pixels, measured from the first tapped tab and reused for every
     * indicator slide.
     */
    private int tabWidth = 0;
    /**
     * Index of the tab the indicator currently sits under, used as the start point of the next
     * slide.
     */
    private int selectedTab = 0;
    private TypePicPagerAdapter pagerAdapter;
    private Intent intent;
    private String houseId;
    /**
     * Kept in step with typeTitles: entry i holds the images of the type titled typeTitles.get(i).
     */
    private ArrayList<ArrayList<HouseTypePicBean.ImgList>> typePics = new ArrayList<>();
    private List<String> typeTitles = new ArrayList<>();
    private RadioGroup indicatorGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_housetype);
        viewFinder = new ViewFinder(this);
        intent = getIntent();
        initViews();
        // initViews must run first because buildTabs, reached from the callback, uses
        // tabContainer, indicator and indicatorGroup.
        loadTypes();

    }

    /** 网络请求 */
    private void loadTypes() {
        houseId = intent.getStringExtra("houseid");
        final LoadingDialog loadingDialog = LoadingDialog.show(this);
        final ApiRequest<HouseTypePicBean> request = NewHouseApi.getHouseTypePics(houseId);
        request.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object response, ResponseStatus status) {
                HouseTypePicBean object = (HouseTypePicBean) response;

                // The dialog is closed before the abort check, so it goes away even when the
                // result is ignored.
                loadingDialog.cancel();
                if (getAbort())
                    return;

                if (result != null && status.getCode() == 200) {
                    ArrayList<TypeList> typeList = object.data.typeList;
                    // Tabs are built only when at least one type arrives; with no types no tabs
                    // are built and pager is never assigned.
                    if (typeList != null && typeList.size() > 0) {
                        for (TypeList type : typeList) {
                            typeTitles.add(type.typeName);
                            ArrayList<ImgList> list = type.imgList;
                            typePics.add(list);
                        }
                        buildTabs();
                    }
                }
            }
        });
        request.execute(viewFinder, new long[] {
            -1
        });
    }

    /** 初始化view */
    private void initViews() {
        viewFinder.find(R.id.bt_back).setOnClick(this);
        viewFinder.find(R.id.tv_title_bar).setText("户型");
        tabContainer = (LinearLayout) viewFinder.find(R.id.llyt_tab_container).getView();
        indicator = (ImageView) viewFinder.find(R.id.iv_indicator).getView();
        indicatorGroup = (RadioGroup) viewFinder.find(R.id.rg_pic_indicator).getView();
    }

    /** 创建导航栏 */
    private void buildTabs() {

        for (int i = 0; i < typeTitles.size(); i++) {
            String title = typeTitles.get(i);
            final TextView textView = new TextView(this);
            // Width 0 with weight 1 and a height of MATCH_PARENT (-1) shares the row equally among
            // the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1);
            textView.setLayoutParams(params);
            textView.setTextAppearance(this, R.style.textWhiteStyle);
            // The tab's view id is its index in the row.
            textView.setId(i);
            textView.setGravity(Gravity.CENTER);
            textView.setText(title);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Measured on the first click because a view has no width until it has been
                    // laid out.
                    if (tabWidth == 0)
                        tabWidth = textView.getWidth();
                    for (int k = 0; k < tabContainer.getChildCount(); k++) {
                        View localView = tabContainer.getChildAt(k);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            // Slides from the old tab's offset to the new one; with 100 px tabs,
                            // going from tab 0 to tab 2 moves the indicator from 0 to 200 px, and
                            // fill-after keeps it there.
                            TranslateAnimation localTranslationAnimation = new TranslateAnimation(tabWidth * selectedTab, tabWidth * k, 0.0F, 0.0F);
                            localTranslationAnimation.setFillAfter(true);
                            localTranslationAnimation.setDuration(300);
                            indicator.startAnimation(localTranslationAnimation);
                            highlightTab(k);
                            selectedTab = k;
                            // A new adapter replaces the old one for the tapped type, and its
                            // constructor also rebuilds the dots.
                            pager.removeAllViews();
                            pagerAdapter = new TypePicPagerAdapter(getSupportFragmentManager(), typePics.get(k));
                            pager.setAdapter(pagerAdapter);
                        }
                    }
                }
            });
            tabContainer.addView(textView, i);
        }
        // Indicator width is screen width divided by the tab count, for example 1080 / 3 = 360 px;
        // the count is never zero because buildTabs runs only when types exist.
        setIndicatorWidth(MainApplication.screenWidth / typeTitles.size());
        highlightTab(0);
        // The pager is looked up here, so it stays null until the first successful response; tab
        // clicks can only happen after this.
        pager = (LazyViewPager) findViewById(R.id.lazy_pager);
        if (typePics != null && typePics.size() > 0) {
            pagerAdapter = new TypePicPagerAdapter(getSupportFragmentManager(), typePics.get(0));
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    if (indicatorGroup != null) {
                        // Checks the dot for the newly selected page within the current type.
                        RadioButton rb = (RadioButton) indicatorGroup.getChildAt(position);
                        rb.setChecked(true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {}

            });
        }
    }

    /** 高亮显示Tab下某一个子Tab */
    private void highlightTab(int position) {
        // Every tab is recoloured, so only the tab at position shows the selected colour; a
        // position outside the range leaves all tabs in the unselected colour.
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView mTextView = (TextView) tabContainer.getChildAt(i);
            if (position == i) {
                mTextView.setTextColor(0xFFEB3A3A);
            } else {
                mTextView.setTextColor(0xFF969696);
            }
        }
    }

    private void setIndicatorWidth(int width) {
        // Layout params are replaced only when the width differs; the cast requires the
        // indicator's parent to be a LinearLayout.
        int currentWidth = indicator.getWidth();
        if (width != currentWidth) {
            LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
            laParams.width = width;
            indicator.setLayoutParams(laParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; tabs use their own listeners.
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }

    /**
     * Fragment-state adapter over one type's images, where each page is an ImageDetailFragment
     * built from that image's URL.
     */
    class TypePicPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<ImgList> items;

        public TypePicPagerAdapter(FragmentManager fm, ArrayList<ImgList> fileList) {
            super(fm);
            this.items = fileList;
            // Clears the shared indicatorGroup and adds one 24-px-wide dot per image, with the
            // first checked; a null list leaves no dots.
            indicatorGroup.removeAllViews();
            for (int i = 0; fileList != null && i < fileList.size(); i++) {
                final RadioButton tempButton = new RadioButton(NewHouseDetailHousetypeActivity.this);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(24, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                tempButton.setLayoutParams(params);
                tempButton.setButtonDrawable(R.drawable.selector_radio_games);
                indicatorGroup.addView(tempButton);
                if (i == 0) {
                    tempButton.setChecked(true);
                }
            }

        }

        @Override
        public int getCount() {
            // A null image list gives an empty pager.
            return items == null ? 0 : items.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created on demand from the image at that index.
            ImgList imgList = items.get(position);
            String imageUrl = imgList.imgUrl;
            ImageDetailFragment imageDetailFragment = ImageDetailFragment.newInstance(imageUrl);
            return imageDetailFragment;
        }

    }
}
