/*
 * Builds the shop tab's pager. initTabs sets up the title bar and the three fixed channel pages.
 * loadCategories then appends a "全部" page and one page per server category, taken from AppConfig's
 * cache when present and otherwise fetched behind a loading dialog that offers a retry. Both steps
 * call showChannel, so a channel named in the arguments is selected as soon as its page exists.
 * The adapter, indicator and pager fields must be set by initTabs before loadCategories runs.
 */
package com.calnovan.client.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;
import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.ShoppingCategory;
import com.calnovan.client.bean.o2o.ShoppingCategoryResponse;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.o2o.O2oShopAllFragment;
import com.calnovan.client.view.o2o.O2oShopDayFragment;
import com.calnovan.client.view.o2o.O2oShopOverSeaFragment;
import com.calnovan.client.view.o2o.O2oShopTicketFragment;
import com.calnovan.client.widget.LoadingDialog;

import java.util.List;

import unnamed.AppConfig;
import unnamed.CategoryPagerAdapter;
import unnamed.HomeApi;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ViewFinder;

/**
 * The shop tab: one page per shopping channel ("天天购", "海外购", "休闲旅游", then "全部" and the
 * server's categories). The channel named in the arguments is shown first once its page exists.
 */
public class ShopFragment extends Fragment {

    /**
     * Titles of the first three pages, in page order; isFixed also uses them to drop server
     * categories with the same names.
     */
    private static final String[] FIXED_CHANNELS = {"天天购", "海外购", "休闲旅游"};

    private ViewFinder viewFinder;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Page title to select, taken from the "channel" argument; null keeps the first page.
     */
    private String channel;

    public static ShopFragment newInstance(String channel) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_around, container, false);
        viewFinder = new ViewFinder(getActivity(), view);
        // Read before initTabs, because the showChannel call inside it needs this value.
        channel = getArguments() != null ? getArguments().getString("channel") : null;
        initTabs();
        loadCategories();
        return view;
    }

    private void initTabs() {
        new TitleBar(viewFinder, "商城")
                .setLeftButton(R.drawable.slide_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).toggleSlidingMenu();
                    }
                })
                .setRightButton(R.drawable.btn_im_lobby, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).openIm();
                    }
                });

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        pagerAdapter.addPage(new O2oShopDayFragment(), FIXED_CHANNELS[0]);
        pagerAdapter.addPage(new O2oShopOverSeaFragment(), FIXED_CHANNELS[1]);
        pagerAdapter.addPage(new O2oShopTicketFragment(), FIXED_CHANNELS[2]);
        tabIndicator = (TabPageIndicator) viewFinder.find(R.id.tabsCategories).getView();
        viewPager = (ViewPager) viewFinder.find(R.id.pagerCategories).getView();
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Selects a fixed channel right away, so "海外购" lands on page 1; a server category can only
        // be matched later, in showCategories.
        showChannel();
    }

    private void loadCategories() {
        final LoadingDialog loadingDialog = (LoadingDialog) viewFinder.find(R.id.dlgLoading).getView();
        // A cached list skips both the request and the loading dialog.
        if (AppConfig.cachedCategories != null) {
            showCategories(AppConfig.cachedCategories);
            return;
        }
        loadingDialog.show();
        HomeApi.getShoppingCategories().setCallback(new ResponseCallback<ShoppingCategoryResponse>() {
            @Override
            public void callback(String url, ShoppingCategoryResponse result, ResponseStatus status) {
                // The reply can arrive after the fragment has left its activity; in that case its
                // views are not touched.
                if (getActivity() == null) {
                    return;
                }
                // Success needs both a 200 status and a non-null data list; anything else shows
                // the retry prompt.
                if (result != null && result.data != null && status.getCode() == 200) {
                    loadingDialog.hide();
                    AppConfig.saveCategories(result.data);
                    // Shows the list read back from AppConfig after saving, not result.data
                    // itself.
                    showCategories(AppConfig.cachedCategories);
                } else {
                    loadingDialog.showRetry(new LoadingDialog.OnDismissClickListener() {
                        @Override
                        public void onDismissClick() {
                            // A retry reruns the whole load, including the cache check.
                            loadCategories();
                        }
                    });
                }
            }
        }).execute(viewFinder, -1L);
    }

    private void showCategories(List<ShoppingCategory> categories) {
        ShoppingCategory all = new ShoppingCategory();
        // The "全部" category is built here with uuid 0 and always becomes the page right after the
        // fixed ones.
        all.uuid = 0;
        all.category_name = "全部";
        pagerAdapter.addPage(O2oShopAllFragment.newInstance(all), all.category_name);
        if (categories != null) {
            for (ShoppingCategory category : categories) {
                // Categories with no uuid, or named like a fixed channel, get no page, so a fixed
                // channel's title is not added a second time.
                if (category.uuid != null && !isFixed(category.category_name)) {
                    pagerAdapter.addPage(O2oShopAllFragment.newInstance(category), category.category_name);
                }
            }
        }
        // Both the adapter and the indicator must be told, or the new tabs do not appear.
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
        showChannel();
    }

    private static boolean isFixed(String name) {
        for (String fixed : FIXED_CHANNELS) {
            if (fixed.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void showChannel() {
        if (channel == null) {
            return;
        }
        // Matches by page title and the first hit wins; no match leaves the current page. For
        // example, a channel named like the third server category is found only after
        // showCategories, at index 3 + 1 + 2 = 6, when none were skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (channel.equals(pagerAdapter.getPageTitle(i).toString())) {
                tabIndicator.setCurrentItem(i);
                return;
            }
        }
    }
}
