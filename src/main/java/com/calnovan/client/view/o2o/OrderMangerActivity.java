/*
 * Hosts the group-buy order screen: a title bar with back and "add" buttons over a ViewPager with
 * two tabs, the order list and the review list. initViewPager builds the TabPagerAdapter and binds
 * a TitledTabPageIndicator to the pager. The child fragments call setOrderCount and setExamCount
 * to show their totals in the tab titles, so those calls rely on initViewPager having already run
 * in onCreate.
 */
package com.calnovan.client.view.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.viewpagerindicator.TitledTabPageIndicator;
import com.calnovan.client.R;

import unnamed.TabPagerAdapter;
import unnamed.ViewFinder;
import unnamed.TitleBar;

public class OrderMangerActivity extends FragmentActivity {
    private static final String TAG = OrderMangerActivity.class.getSimpleName();

    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    TitledTabPageIndicator tabIndicator;
    private ViewFinder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_order_manger);

        viewHolder = new ViewFinder(this);
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        new TitleBar(viewHolder, "团购")
                .setLeftButton(R.drawable.icon_action_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back button simply finishes this screen.
                        OrderMangerActivity.this.finish();
                    }
                })
                .setRightButton(R.drawable.action_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //新增团购
                        Intent intent = new Intent(OrderMangerActivity.this, O2oShopProductReleaseActivity.class);
                        // The right-hand button opens the product release screen to create a new
                        // group buy.
                        startActivity(intent);
                    }
                });
    }

    private void initViewPager() {
        viewPager = (ViewPager) viewHolder.find(R.id.order_manager_pager).getView();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the tab indexes: 0 is the order list and 1 is
        // review, which setOrderCount and setExamCount depend on.
        pagerAdapter.addFragment(OrderListFragment.newInstance(), "订单");
        pagerAdapter.addFragment(OrderExamFragment.newInstance(), "审核");

        tabIndicator = (TitledTabPageIndicator) viewHolder.find(R.id.order_manager_tabs).getView();

        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // The listener only logs page events and changes no state.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.d(TAG, "onPageScrolled(" + i + ")");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d(TAG, "onPageScrollStateChanged(" + i + ")");
            }

            @Override
            public void onPageSelected(int i) {
                Log.d(TAG, "onPageSelected(" + i + ")");
            }
        });

    }

    public void setOrderCount(int orderCount) {
        // The title is rebuilt from the count; for example, 12 gives "订单（12）".
        tabIndicator.setTabTitle(0, "订单（" + orderCount + "）");
    }

    public void setExamCount(int examCount) {
        // This writes tab 1 in the same way, so 3 gives "审核（3）".
        tabIndicator.setTabTitle(1, "审核（" + examCount + "）");
    }
}
