/*
 * Builds the tabbed merchant-category screen: a title bar whose buttons call into MainActivity,
 * and a ViewPager filled by CategoryPagerAdapter with a TabPageIndicator above it. Categories come
 * from the global AppConfig.categoryList if already loaded, otherwise from HomeApi behind a
 * loading dialog with retry. Either way showCategories adds an "all" tab plus one
 * AroundCatagoryFragment per category. initTabs must run before loadCategories because
 * showCategories uses pagerAdapter and tabIndicator.
 */
package com.calnovan.client.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;
import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.MerchantCategory;
import com.calnovan.client.bean.o2o.MerchantCategoryListResponse;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.around.AroundCatagoryFragment;
import com.calnovan.client.widget.LoadingDialog;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.CategoryPagerAdapter;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.HomeApi;
import unnamed.TitleBar;

public class AroundFragment extends Fragment {
    private static final String TAG = AroundFragment.class.getSimpleName();

    private ViewFinder viewFinder;
    private TabPageIndicator tabIndicator;
    private CategoryPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_around, container, false);
        viewFinder = new ViewFinder(getActivity(), view);
        initTabs();

        loadCategories();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a placeholder string entry into outState before the superclass saves, so the bundle
        // passed on is never empty.
        outState.putString("FIX_ANDROID_BUG_19917", "dummy");
        super.onSaveInstanceState(outState);
    }

    private void initTabs() {
        //titlebar
        new TitleBar(viewFinder, R.string.title_around)
                .setLeftButton(R.drawable.slide_btn, new View.OnClickListener() {
                    // Both buttons cast the host to MainActivity, so a click throws
                    // ClassCastException if the fragment is hosted by any other activity.
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).toggleSlidingMenu();
                    }
                })
                .setRightButton(R.drawable.btn_im_lobby, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).openIm();
                    }
                });

        // Uses the child fragment manager because the category pages are fragments nested inside
        // this one.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        tabIndicator = (TabPageIndicator)viewFinder.find(R.id.tabsCategories).getView();
        final ViewPager viewPager = (ViewPager)viewFinder.find(R.id.pagerCategories).getView();
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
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

    private void loadCategories() {
        final LoadingDialog loadingDialog = (LoadingDialog)viewFinder.find(R.id.dlgLoading).getView();

        // Once categoryList is set, later creations of this fragment skip both the network request
        // and the dialog.
        if(AppConfig.categoryList != null) { //已加载，并保持为全局变量
            showCategories(AppConfig.categoryList);
        } else { //未加载，向接口请求服务
            loadingDialog.show();
            requestCategories(loadingDialog);
        }
    }

    private void requestCategories(final LoadingDialog loadingDialog) {
        HomeApi.getMerchantCategoryList().setCallback(new ResponseCallback<MerchantCategoryListResponse>() {
            @Override
            public void callback(String url, MerchantCategoryListResponse result, ResponseStatus status) {
                // In debug builds the full response is logged as JSON along with its source.
                if(AppUtils.isDebug()) {
                    Log.i(TAG, "getMerchantCategoryList return from " + status.getSource() + ".\n" +
                            new Gson().toJson(result));
                }
                // Success needs both result and data non-null; the data is saved globally and its
                // category_list drives the tabs.
                if(result != null && result.data != null) { //请求成功，且数据正常
                    loadingDialog.hide();
                    //保存到AppConfig
                    AppConfig.saveCategoryData(result.data);

                    showCategories(result.data.category_list);
                } else { //请求失败，或数据异常
                    // On failure the same dialog switches to retry mode, and each retry press
                    // issues the request again until one succeeds.
                    loadingDialog.showRetry(new LoadingDialog.OnDismissClickListener() {
                        @Override
                        public void onDismissClick() {
                            //重新发起请求
                            requestCategories(loadingDialog);
                        }
                    });
                }
            }
        }).execute(viewFinder, new long[]{});
    }

    private void showCategories(List<MerchantCategory> category_list) {
        Log.i(TAG, "initPager");
        // Writes the list back to the global, so the cache check in loadCategories passes next
        // time.
        AppConfig.categoryList = category_list;

        MerchantCategory catagory;
        // A synthetic first tab with id 0 and the name "全部" comes before the real ones, so 5
        // categories give 6 tabs.
        catagory = new MerchantCategory(0L, "全部");
        pagerAdapter.addPage(AroundCatagoryFragment.newInstance(catagory), catagory.category_name);
        for(MerchantCategory category : category_list) {
            pagerAdapter.addPage(AroundCatagoryFragment.newInstance(category), category.category_name);
        }
        // Both adapter and indicator are notified, since the indicator builds its tabs from the
        // adapter.
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Nulls Fragment's private mChildFragmentManager by reflection after detaching; if the
            // field is absent, the reflection error is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
