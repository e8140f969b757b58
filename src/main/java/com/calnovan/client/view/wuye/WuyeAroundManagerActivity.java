/*
 * Shows the property-side merchant management screen: a title bar with back, add and filter
 * actions above a tabbed pager of merchant categories. On creation the views are wired first with
 * an empty pager, and then the category list is fetched. A successful reply fills the pager, with
 * an extra leading all-categories page. A failed reply turns the loading overlay into a retry
 * prompt that repeats the request. The filter popup sets the shared static onShelfFilter flag and
 * posts an event, and the add button passes the loaded categories and the current page's category
 * position to the merchant issue screen.
 */
package com.calnovan.client.view.wuye;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;
import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.MerchantCategory;
import com.calnovan.client.bean.o2o.MerchantCategoryListResponse;
import com.calnovan.client.event.AroundManagerFilterEvent;
import com.calnovan.client.view.around.AroundCatagoryFragment;
import com.calnovan.client.view.around.AroundShopIssueActivity;
import com.calnovan.client.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryPagerAdapter;
import unnamed.PopupListItem;
import unnamed.PopupListMenu;
import unnamed.ToastUtil;
import unnamed.EventBusHelper;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.HomeApi;
import unnamed.ScreenUtil;
import unnamed.TitleBar;

/**
 * @ClassName: WuyeAroundManagerActivity
 * @Description: 周边管理，物业版
 */
public class WuyeAroundManagerActivity extends FragmentActivity {

    private final static String logTag = WuyeAroundManagerActivity.class.getSimpleName();

    private ViewFinder titleBar;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;

    /**
     * Static, so it is shared by every instance and readable by other classes; the filter popup
     * sets it, with item 0 giving false and item 1 giving true.
     */
    public static boolean onShelfFilter = false;//true 表示筛选已上架，false 表示筛选未上架

    /**
     * Null until the category request succeeds; holds only the server categories, without the
     * leading all page that the pager adds.
     */
    private ArrayList<MerchantCategory> categories;//商家分类列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wuye_around_manager);

        // Used for every later view lookup on this screen, including the pager, the indicator and
        // the loading overlay.
        titleBar = new ViewFinder(this);

        // Views must exist before loadCategories runs, because the success path adds pages to
        // pagerAdapter and refreshes tabIndicator.
        initViews();

        loadCategories();
    }

    private void initViews() {
        new TitleBar(titleBar, "周边管理").setLeftButton(R.drawable.button_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setRightButton(R.drawable.menu_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing needs a chosen residential community; without one, only a short toast
                // is shown.
                if (AppConfig.getDomainInfo() != null) {
                    if (categories == null) {
                    }
                    Intent intent = new Intent(WuyeAroundManagerActivity.this, AroundShopIssueActivity.class);
                    // Page 0 is the synthetic all page, so a page maps to a category position by
                    // subtracting one, and page 0 falls back to the first category: page 0 gives
                    // 0, page 1 gives 0, page 3 gives 2.
                    intent.putExtra("index", viewPager.getCurrentItem() != 0 ? viewPager.getCurrentItem() - 1 : 0);//全部情况是第一页
                    // If the category request has not yet succeeded, this extra is null.
                    intent.putExtra("category_list", categories);
                    startActivity(intent);
                } else {
                    ToastUtil.show(Toast.LENGTH_SHORT, "您还没有指定小区，不能发布商家信息");
                }
            }
        });

        ViewFinder screening = titleBar.find(R.id.titlebar_screening);
        screening.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupListMenu layoutLeases = new PopupListMenu(WuyeAroundManagerActivity.this);
                layoutLeases.setOnItemSelectedListener(new PopupListMenu.OnItemSelectedListener() { //关联监听事件
                    @Override
                    public void onItemSelected(PopupListItem item) {
                        // Item indexes follow the array set below: 0 is not on shelf, 1 is on
                        // shelf.
                        onShelfFilter = item.getIndex() == 0 ? false : true;
                        // Posted after the static flag is updated, so a receiver that reads
                        // onShelfFilter sees the new value.
                        EventBusHelper.getInstance().post(new AroundManagerFilterEvent(item.getIndex()));
                    }
                });
                layoutLeases.setItems(new String[]{"未上架", "已上架",});//绑定列表数据
                // Width is the measured width of one three-character label plus 10 dp; both labels
                // have three characters.
                layoutLeases.setWidth((int) (ScreenUtil.getTextWidth("未上架", 28) + ScreenUtil.dp2px(10)));
                layoutLeases.setItemHeight(ScreenUtil.dp2px(28));
                layoutLeases.show(view);
            }
        });

        // Starts with no pages; initPager fills it after the categories arrive.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        tabIndicator = (TabPageIndicator) titleBar.find(R.id.tab_indicator).getView();
        viewPager = (ViewPager) titleBar.find(R.id.view_pager).getView();
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound after the adapter is set, so it can build its tabs from the
        // adapter's page titles.
        tabIndicator.setViewPager(viewPager);
        // With ViewPagerIndicator, the page listener goes on the indicator, which forwards the
        // pager's events; these handlers only log.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.d(logTag, "onPageScrolled(" + i + ")");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d(logTag, "onPageScrollStateChanged(" + i + ")");
            }

            @Override
            public void onPageSelected(int i) {
                Log.d(logTag, "onPageSelected(" + i + ")");
            }
        });

    }

    private void loadCategories() {
        // The overlay comes from the layout and is reused for every retry, so the same instance is
        // passed down.
        LoadingDialog loadingDialog = (LoadingDialog) titleBar.find(R.id.loading_dialog).getView();
        loadingDialog.show();
        requestCategories(loadingDialog);
    }

    private void requestCategories(final LoadingDialog loadingDialog) {
        HomeApi.getMerchantCategoryList().setCallback(new ResponseCallback() {
            @Override
            public void callback(String s, Object o, ResponseStatus responseStatus) {
                // The untyped payload is cast to the category response before it is handled.
                onResult(s, (MerchantCategoryListResponse) o, responseStatus);
            }

            public void onResult(String url, MerchantCategoryListResponse result, ResponseStatus status) {
                // The full reply is serialized to JSON only in debug builds, together with the
                // source reported by the status.
                if (AppUtils.isDebug()) {
                    Log.i(logTag, "getMerchantCategoryList return from " + status.getSource() + ".\n" + new Gson().toJson(result));
                }
                // A null result or null data counts as failure and shows the retry prompt instead
                // of building the pager.
                if (result != null && result.data != null) {
                    // Stores the category data app-wide before the pager is built.
                    AppConfig.setCategoryData(result.data);
                    loadingDialog.hide();
                    // A fresh copy is kept so the add button can pass it as an extra.
                    categories = new ArrayList<>();
                    categories.addAll(result.data.category_list);
                    initPager(categories);
                } else {
                    // Tapping the prompt brings back the loading panel and calls this method again
                    // with the same overlay, so retries can repeat until a reply succeeds.
                    loadingDialog.showRetry(new LoadingDialog.OnDismissClickListener() {
                        @Override
                        public void onDismissClick() {
                            requestCategories(loadingDialog);
                        }
                    });
                }
            }
        }).execute(titleBar, new long[]{});
    }

    private void initPager(List<MerchantCategory> category_list) {
        Log.i(logTag, "initPager");
        // A synthetic first page with id 0 and the name all goes before the server categories,
        // which is why page indexes run one ahead of category positions; three categories give
        // four pages.
        MerchantCategory catagory = new MerchantCategory(0L, "全部");
        pagerAdapter.addFragment(AroundCatagoryFragment.newInstance(catagory, true), catagory.category_name);
        for (MerchantCategory category : category_list) {
            pagerAdapter.addFragment(AroundCatagoryFragment.newInstance(category, true), category.category_name);
        }
        // Both the adapter and the indicator are refreshed so that the new pages and their tab
        // titles appear.
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
    }

}
