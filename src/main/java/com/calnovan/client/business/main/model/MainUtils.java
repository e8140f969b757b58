/*
 * Static helpers for the main screens: they read system bar and screen sizes in pixels, find the
 * city that contains a given community, and load images into an ImageView through Glide. Most of
 * them use the application context from MainApplication.getInstance(), so they need no Activity
 * but do need the application to exist first. getCityByHome reads and fills the shared
 * Constants.cityInfo cache, falling back to the JSON saved under "cityinifo" through SharedUtils,
 * and writes Constants.cityID when it finds a match.
 */
package com.calnovan.client.business.main.model;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.CityInfo;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.SharedUtils;

import java.util.List;

public class MainUtils {
    //获取状态栏高度
    public static int getStatusHeight(Context context) {
        // -1 is returned when the reflective lookup below fails, so callers must treat -1 as an
        // unknown height.
        int statusHeight = -1;
        try {
            // Reads the resource id of status_bar_height from the platform's internal R$dimen
            // class by reflection, then turns that id into pixels with this context's resources;
            // any exception on the way is caught and printed.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static int getNavigationBarHeight() {
        Resources resources = MainApplication.getInstance().getApplicationContext().getResources();
        // Looks up the navigation_bar_height dimension of the "android" package by name and
        // returns it in pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }
    /*
    获取手机屏幕宽
     */
    public static int getScreenWidth() {
        // Fills a DisplayMetrics from the window service's default display; widthPixels is in
        // physical pixels, not dp.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) MainApplication.getInstance().getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /*
    获取手机屏幕高
     */
    public static int getScreenHeight() {
        // Same steps as getScreenWidth, but returns heightPixels.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) MainApplication.getInstance().getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /*
    通过home获取city
     */
    public static CityInfo.DataEntity.City getCityByHome(CityInfo.DataEntity.City.Home tag_home) {
        Log.i("ehome", "开始查找目标城市");
        if (tag_home != null) {
            // Lazy load: the in-memory Constants.cityInfo is filled from the saved JSON only on
            // first use, and later calls reuse it.
            if (Constants.cityInfo == null) {
                //内存没有，就从缓存取
                Log.i("ehome", "内存缓存cityInfo==null");
                String res = (String) SharedUtils.get(MainApplication.getInstance(), "cityinifo", "55");
                // "55" is the default passed to SharedUtils.get, so getting it back means nothing
                // was saved and no city can be found.
                if ("55".equals(res)) {
                    Log.i("ehome", "获取cityInfo本地缓存==null");
                    return null;
                } else {
                    Constants.cityInfo = new Gson().fromJson(res, CityInfo.class);
                    Log.i("ehome", "cityInfo:" + Constants.cityInfo.toString());
                }
            }
            // Linear search over every city and each city's community list; the first community
            // whose id equals the target's id wins. For example, if the target id sits in the
            // second city's list, the first city is scanned fully, the second city is returned,
            // and Constants.cityID becomes its id.
            List<CityInfo.DataEntity.City> tem_cityList = Constants.cityInfo.getData().getCityList();
            int citySize = tem_cityList.size();
            for (int i = 0; i < citySize; i++) {
                CityInfo.DataEntity.City tem_city = tem_cityList.get(i);
                Log.i("ehome", "便利：" + i + "个城市：" + tem_city.getCityName());
                List<CityInfo.DataEntity.City.Home> tem_homeList = tem_city.getCommunityList();
                int homeSize = tem_homeList.size();
                for (int j = 0; j < homeSize; j++) {
                    CityInfo.DataEntity.City.Home tem_home = tem_homeList.get(j);
                    Log.i("ehome", "便利：" + j + "个小区：" + tem_home.getName());
                    if (tag_home.getId().equals(tem_home.getId())) {
                        Log.i("ehome", "获得目标：" + tem_home.getName());
                        Constants.cityID = tem_city.getCityId();
                        return tem_city;
                    }
                }
            }
            // No community matched, so null is returned and Constants.cityID is left unchanged.
            return null;
        } else {
            Log.i("ehome", "tag_home==null");
            return null;
        }
    }

    /**
     * Shows loadingImageID while the url loads and errorImageID if loading fails, with a
     * cross-fade; the application context ties the request to the app's lifetime rather than to an
     * Activity's.
     */
    public static void loadingBitmap2ImageView(int loadingImageID, int errorImageID, String url, ImageView imageView) {
        Glide.with(MainApplication.getInstance().getApplicationContext())
                .load(url)
                .placeholder(loadingImageID)
                .error(errorImageID)
                .crossFade()
                .into(imageView);
    }

    /**
     * Same load without placeholder or error images.
     */
    public static void loadingBitmap2ImageView(String url, ImageView imageView) {
        Glide.with(MainApplication.getInstance().getApplicationContext())
                .load(url)
                .crossFade()
                .into(imageView);
    }
}
