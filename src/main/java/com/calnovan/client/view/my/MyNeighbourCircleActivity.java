/*
 * Hosts the neighbour-circle screen as two swipeable tabs, one for joined activities and one for
 * published ones, each backed by a fragment added to a TabPagerAdapter. setupViews attaches the
 * adapter to the ViewPager and then hands the pager to the TabPageIndicator, which draws the tab
 * strip and forwards page changes to a listener that only logs them.
 */
package com.calnovan.client.view.my;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.viewpagerindicator.TabPageIndicator;
import com.calnovan.client.R;

import unnamed.TabPagerAdapter;
import unnamed.ViewFinder;
import unnamed.TitleBar;

//邻里圈
public class MyNeighbourCircleActivity extends FragmentActivity {
    private static final String TAG = MyNeighbourCircleActivity.class
            .getSimpleName();
    private ViewFinder viewHolder; // 视图查找器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_neighbour_circle);
        viewHolder = new ViewFinder(this);

        // 初始化界面
        setupViews(savedInstanceState);

        // init Data
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupViews(Bundle savedInstanceState) {

		/*************************************
		 * 标题栏
		 *************************************/
        final TitleBar titleBar = new TitleBar(viewHolder, R.string.title_my_neighbour_circle);
        titleBar.setLeftButton(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(
                getSupportFragmentManager());

		/**
         * 创建 各个 tab 内容
		 */

        MyNeighbourCircleInvolvedFragment tabMyInvolvedFragment = new MyNeighbourCircleInvolvedFragment();
        // Tabs appear in the order of the addTab calls: joined at index 0, published at index 1.
        pagerAdapter.addTab(tabMyInvolvedFragment, "我的参与");

        MyNeighbourCirclePublishFragment tabMyPublishFragment = new MyNeighbourCirclePublishFragment();
        pagerAdapter.addTab(tabMyPublishFragment, "我的发布");

        final TabPageIndicator pageIndicator = (TabPageIndicator) viewHolder.find(
                R.id.indicator_order_list).getView();
        final ViewPager viewPager = (ViewPager) viewHolder.find(R.id.view_pager).getView();
        // The pager needs its adapter before setViewPager, because the indicator reads the tab
        // titles from that adapter.
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // The listener goes on the indicator rather than the pager, because the indicator takes
        // the pager's listener slot and forwards each callback.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected(" + position + ")");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled(" + position + ")");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged(" + state + ")");
            }
        });
    }

    private void initData() {

    }
}
