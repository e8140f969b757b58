/*
 * Shows a horizontally scrolling guide screen with a page indicator and a back button that closes
 * it. initView builds the title bar, binds the guide adapter to the list and attaches the
 * indicator. A scroll listener keeps two flags across its callbacks. Once the user reaches the
 * last page and then starts a touch scroll there, the next scroll callback on that page stores
 * false under the "isFristEnter" key.
 */
package com.calnovan.client.view.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calnovan.client.R;
import com.calnovan.framework.widget.HorizonListView;
import com.calnovan.framework.widget.ImageIndicator;

import unnamed.GuidePagerAdapter;
import unnamed.PrefsUtil;
import unnamed.TitleBar;
import unnamed.ViewFinder;

/**
 * 功能：启动向导界面
 */
public class WelcomeActivity extends Activity{
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private ViewFinder viewHelper;
    private HorizonListView listView;
    private GuidePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);

        // Created before initView because every view lookup there goes through this finder.
        viewHelper = new ViewFinder(this);
        initView();
    }

    private void initView(){
        new TitleBar(viewHelper, "欢迎页").setLeftButton(R.drawable.top_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (HorizonListView)viewHelper.find(R.id.lv)
                .getView();
        adapter = new GuidePagerAdapter(this);
        // The adapter is bound before the indicator is attached, so the indicator is set on a list
        // that already has its pages.
        listView.bindAdapter(adapter);
        listView.setIndicator((ImageIndicator)viewHelper.find(R.id.imgId)
                .getView());

        listView.setOnScrollListener(new HorizonListView.OnScrollListener() {
            // Both flags live in this listener instance and persist between callbacks; setting
            // them takes two steps, first atLastItem from onScroll and then touchScrolled from a
            // touch scroll.
            Boolean touchScrolled = false;
            Boolean atLastItem = false;
            @Override
            public void onScrollStateChanged(HorizonListView view,
                                             ScrollState scrollState) {
                // Matches the enum constant by name, and only counts after the last page was
                // reached, e.g. arriving by fling sets atLastItem, then a drag there sets
                // touchScrolled.
                if (scrollState.name().equals("SCROLL_STATE_TOUCH_SCROLL") && atLastItem) {
                    touchScrolled = true;
                }
            }

            @Override
            public void onScroll(HorizonListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 3 pages the last index is 2, so this holds when firstVisibleItem is 2.
                if (firstVisibleItem == totalItemCount - 1 && touchScrolled) {
                    // Neither flag is ever reset, so this write repeats on each later onScroll at
                    // the last page.
                    PrefsUtil.putBoolean("isFristEnter", "isFristEnter", false);
                } else if (firstVisibleItem == totalItemCount - 1) {
                    atLastItem = true;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
            }
        });
    }
}
