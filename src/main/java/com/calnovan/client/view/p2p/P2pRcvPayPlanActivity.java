/*
 * Repayment-plan screen with two pages in a ViewPager: page 0 is built with "UNDUE" and page 1
 * with "REPAYED". setupData creates the ViewFinder and then runs initDisplay, which fills
 * pageFragment, attaches the adapter and wires the two tab titles to switch pages. Every page
 * change, whether from a swipe or a title tap, goes through onPageSelected to selectPage, which
 * restyles the tabs.
 */
package com.calnovan.client.view.p2p;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.TitleBar;
import unnamed.ViewFinder;

public class P2pRcvPayPlanActivity extends NetWorkActivity {

    private static final String TAG = P2pRcvPayPlanActivity.class.getSimpleName();
    private ViewFinder viewFinder;
    /**
     * Filled in initDisplay before the adapter is attached, because the adapter takes both its
     * count and its items from this list.
     */
    private List<Fragment> pageFragment;

    public P2pRcvPayPlanActivity() {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //初始化界面
    private void initDisplay() {
        ViewPager viewPager = null;
        setGLeft(true, R.drawable.back_icon);
        setGCenter(true, "回款计划");

        // The title bar's menu-icon button simply finishes the activity.
        TitleBar titleBar = new TitleBar(viewFinder, R.id.frg_p2p_rcv_pay_plan_set_top_bar);
        titleBar.setButton(R.drawable.fishing_cat_menu_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        pageFragment = new ArrayList<Fragment>();
        // The list indexes must match the tab indexes that selectPage and the title listeners use:
        // 0 for waiting, 1 for repaid.
        pageFragment.add(0, new com.calnovan.client.view.p2p.fragment.P2pRcvPayPlanPayFragment("UNDUE"));
        pageFragment.add(1, new com.calnovan.client.view.p2p.fragment.P2pRcvPayPlanPayFragment("REPAYED"));

        viewPager = (ViewPager) viewFinder.find(R.id.vp_p2p_rcv_pay_plan_view_pager).getView();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled(" + position + ")");
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
                Log.d(TAG, "onPageSelected(" + position + ")");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged(" + state + ")");
            }
        });
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fm);
        viewPager.setAdapter(pagerAdapter);
        // selectPage is called directly because setCurrentItem(0) on a pager already at page 0
        // does not fire onPageSelected, so otherwise the tabs would stay unstyled.
        selectPage(0);
        viewPager.setCurrentItem(0);

        // A final copy so the anonymous click listeners can capture the pager.
        final ViewPager finalViewPager = viewPager;
        viewFinder.find(R.id.tb_p2p_rcv_pay_plan_wait_title).setClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finalViewPager.setCurrentItem(0);
            }
        });
        viewFinder.find(R.id.tb_p2p_rcv_pay_plan_has_title).setClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finalViewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Position 0 colours the waiting title 0xFFF16122 and shows its marker. Any other position
     * does the same for the repaid title, and in both cases the other tab goes back to the black
     * colour with its marker hidden.
     */
    private void selectPage(int position) {
        if (position == 0) {
            viewFinder.find(R.id.tb_p2p_rcv_pay_plan_wait_title).setTextColor(0xFFF16122);
            viewFinder.find(R.id.tb_p2p_rcv_pay_plan_wait_title_red).show();

            viewFinder.find(R.id.tb_p2p_rcv_pay_plan_has_title).setTextColor(getResources().getColor(R.color.new_main_color_black));
            viewFinder.find(R.id.tb_p2p_rcv_pay_plan_has_title_red).hide();
        } else {
            viewFinder.find(R.id.tb_p2p_rcv_pay_plan_has_title).setTextColor(0xFFF16122);
            viewFinder.find(R.id.tb_p2p_rcv_pay_plan_has_title_red).show();

            viewFinder.find(R.id.tb_p2p_rcv_pay_plan_wait_title).setTextColor(getResources().getColor(R.color.new_main_color_black));
            viewFinder.find(R.id.tb_p2p_rcv_pay_plan_wait_title_red).hide();
        }
    }

    private void initData()
    {

    }

    @Override
    protected int setView() {
        return R.layout.frg_p2p_rcv_pay_plan_set_top;
    }

    @Override
    protected <T> void onSuccess(String result, int where, T returnEntity) {

    }

    @Override
    protected void onFailure(String error, int where) {
    }

    @Override
    protected void setupData() {
        // Must be created before initDisplay, which looks up every view through it.
        viewFinder = new ViewFinder(this);
        initDisplay();
        initData();
    }


    /**
     * Serves the fragments in pageFragment. PAGE_COUNT is not used here; the page count is the
     * list size.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public final static int PAGE_COUNT = 2;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragments still in the list keep their position; any other fragment gets POSITION_NONE,
         * so the pager drops it after notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            // 该函数用来判断当前指定的page是否存在
            int index = pageFragment.indexOf(object);
            if (index == -1)
                return POSITION_NONE;
            else
                return POSITION_UNCHANGED;
        }

        @Override
        public Fragment getItem(int index) {
            // An index outside 0 to size minus one returns null instead of throwing.
            if(index < 0 || index >= getCount())
                return null;

            return pageFragment.get(index);
        }

        public int getCount() {
            return pageFragment.size();
        }

    }

}
