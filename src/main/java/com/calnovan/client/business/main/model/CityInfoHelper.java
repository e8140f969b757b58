/*
 * Fetches the city-and-community list from the server's /basic/cityCommunityList.json endpoint,
 * checks the reply and caches it. Each of the four static methods sends the same POST with an
 * empty JSON body and validates the response the same way: empty text, unparseable JSON,
 * non-success code, then an empty city list. On success each method saves the parsed CityInfo as
 * JSON in shared preferences under "cityinifo" and also stores it in Constants.cityInfo.
 * getCityInfo only logs what happens, while the other three post an EventBus message with a status
 * so their callers learn the result: 1 for success, -1 for failure, -2 for an empty list.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.base.HomeOnReFlushMessage;
import com.calnovan.client.business.main.bean.AgainCityInfoResponse;
import com.calnovan.client.business.main.bean.CityInfo;
import com.calnovan.client.business.main.bean.CityOnReflushMessgae;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;

/**
 * 城市隶属小区相关请求帮助类
 */
public class CityInfoHelper {
    /**
     * Log tag made of the "ehome" prefix and the fully qualified class name, shared by all four
     * requests.
     */
    private static final String  TAG = "ehome" + CityInfoHelper.class.getName();
    /**
     * 获取城市信息列表
     */
    public static void getCityInfo() {
        // Each method builds this same URL from the configured base URL, so changing the endpoint
        // means editing it in all four places.
        String url = ConfigFactory.newInstance().getBaseUrl() +
                "/basic/cityCommunityList.json";
        // The request is a POST whose JSON body is the empty string, and the reply arrives in the
        // UserCallback passed to postExecute.
        OKHttpUtils.getInstance()
                .url(url)
                .postJsonString("")
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object o) {
                        // The callback hands the body over as an Object, and the code treats it as
                        // the raw response text.
                        String resultJson = (String) o;
                        Log.i(TAG,"获取城市列和小区列表:" + o);
                        // An empty or null body just returns, so any earlier cache and
                        // Constants.cityInfo are left unchanged.
                        if (TextUtils.isEmpty(resultJson)) {
                            DebugLog.d(TAG, "订单列表json为null");
                            Log.i(TAG,"获取城市列和小区列表失败,网络问题");
                            return;
                        }
                        String json = (String) o;
                        // If GsonUtil returns null, the method only logs, and nothing is cached.
                        CityInfo cityInfo = GsonUtil.fromGson(json,CityInfo.class);
                        if (cityInfo == null) {
                            DebugLog.d(TAG, "gson个格式化结果对象");
                            Log.i(TAG,"获取城市列和小区列表失败,网络问题");
                            return;
                        }
                        // Only code 1 counts as success here, and this method has no separate
                        // branch for codes 200 to 206, so those codes also just return.
                        if (cityInfo.getCode() != 1) {
                            DebugLog.d(TAG, "获取城市列和小区列表失败");
                            return;
                        }

                        // A reply with no data, no city list or a list of size 0 is rejected, so a
                        // successful but empty answer never replaces the cache.
                        if (cityInfo.getData() == null || cityInfo.getData().getCityList() == null
                                || cityInfo.getData().getCityList().size() == 0) {
                            DebugLog.i(TAG, "获取城市列和小区列表数据为null");
                            return;
                        }
                        // The cached value is the parsed object serialized again with a new Gson,
                        // not the raw response text, so fields unknown to CityInfo are dropped.
                        DebugLog.i(TAG, "获取城市列和小区列表获取数据有效");
                        //缓存城市信息
                        SharedUtils.put(MainApplication.getInstance(), "cityinifo",
                                new Gson().toJson(cityInfo));
                        //缓存到全局变量
                        Constants.cityInfo = cityInfo;

                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // On a network failure this method only logs and tells no listener.
                        Log.i(TAG,"获取城市列和小区列表失败,网络问题,"+e.getMessage());
                    }
                });
    }

    /**
     * 获取城市信息列表
     */
    public static void getAgainCityInfo() {
        // Same endpoint and request as getCityInfo, but this version reports each outcome through
        // an AgainCityInfoResponse event.
        String url = ConfigFactory.newInstance().getBaseUrl() +
                "/basic/cityCommunityList.json";
        OKHttpUtils.getInstance()
                .url(url)
                .postJsonString("")
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object o) {
                        String resultJson = (String) o;
                        Log.i(TAG,"再次联网获取城市列和小区列表:" + o);
                        // An empty body posts status -1 so the waiting screen can stop and show
                        // the failure.
                        if (TextUtils.isEmpty(resultJson)) {
                            DebugLog.d(TAG, "订单列表json为null");
                            EventBus.getDefault().post(new AgainCityInfoResponse(-1));
                            Log.i(TAG,"获取城市列和小区列表失败,网络问题");
                            return;
                        }
                        String json = (String) o;
                        CityInfo cityInfo = GsonUtil.fromGson(json,CityInfo.class);
                        // An unparseable reply posts status -1, the same status as a network
                        // error.
                        if (cityInfo == null) {
                            EventBus.getDefault().post(new AgainCityInfoResponse(-1));
                            DebugLog.d(TAG, "再次获取小区数据为null");
                            return;
                        }

                        // Codes 200 through 206 show an exit dialog on MainPersenter's main
                        // activity with the server message and post no event; this check must come
                        // before the code-not-1 check, because otherwise code 203 would take the
                        // toast path instead of the dialog.
                        if (cityInfo.getCode() >= 200 && cityInfo.getCode() < 207) {
                            Dialogutils.getExitDialog(
                                    MainPersenter.getInstance().mainActivity,
                                    false,cityInfo.getMsg()).show();
                            return;
                        }

                        // Any other code but 1, such as 207 or 0, posts -1 and shows the server
                        // message as a short toast.
                        if (cityInfo.getCode() != 1) {
                            EventBus.getDefault().post(new AgainCityInfoResponse(-1));
                            DebugLog.d(TAG, "再次获取小区数据为null");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                    cityInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // An empty city list posts -2 rather than -1, so subscribers can tell "no
                        // data" apart from a failed request.
                        if (cityInfo.getData() == null || cityInfo.getData().getCityList() == null
                                || cityInfo.getData().getCityList().size() == 0) {
                            EventBus.getDefault().post(new AgainCityInfoResponse(-2));
                            DebugLog.d(TAG, "再次获取小区数据为null");
                            return;
                        }

                        //缓存城市信息
                        SharedUtils.put(MainApplication.getInstance(), "cityinifo",
                                new Gson().toJson(cityInfo));
                        //缓存到全局变量
                        Constants.cityInfo = cityInfo;
                        // The cache and Constants.cityInfo are updated before status 1 is posted,
                        // so a subscriber that reads Constants.cityInfo when the event arrives
                        // sees the new list.
                        DebugLog.d(TAG, "再次获取小区数据有效,已经缓存数据");
                        EventBus.getDefault().post(new AgainCityInfoResponse(1));
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // On a network failure this method posts -1 without a toast, unlike the
                        // two refresh methods.
                        DebugLog.d(TAG, "再次联网获取城市列和小区列表失败,网络问题");
                        EventBus.getDefault().post(new AgainCityInfoResponse(-1));
                    }
                });
    }

    /**
     * Pull-to-refresh version for the city list: same request and checks, with the results sent as
     * CityOnReflushMessgae with status 1, -1 or -2.
     */
    public static void onReflush(){
        String url = ConfigFactory.newInstance().getBaseUrl() +
                "/basic/cityCommunityList.json";
        OKHttpUtils.getInstance()
                .url(url)
                .postJsonString("")
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object o) {
                        String resultJson = (String) o;
                        // Logs the raw body, which may be null at this point, before the empty
                        // check.
                        Log.i(TAG,"城市列表下拉刷新获取数据:" + resultJson);
                        if (TextUtils.isEmpty(resultJson)) {
                            DebugLog.d(TAG, "城市列表下拉刷新获取数据json为null");
                            EventBus.getDefault().post(new CityOnReflushMessgae(-1));
                            Log.i(TAG,"城市列表下拉刷新获取数据失败");
                            return;
                        }
                        String json = (String) o;
                        CityInfo cityInfo = GsonUtil.fromGson(json,CityInfo.class);
                        // A parse failure posts -1 so the refresh indicator is not left spinning.
                        if (cityInfo == null) {
                            EventBus.getDefault().post(new CityOnReflushMessgae(-1));
                            DebugLog.d(TAG, "城市列表下拉刷新获取数据失败为null");
                            return;
                        }

                        // Same range check as in getAgainCityInfo: codes 200 to 206 show the exit
                        // dialog and post no CityOnReflushMessgae at all.
                        if (cityInfo.getCode() >= 200 && cityInfo.getCode() < 207) {
                            Dialogutils.getExitDialog(
                                    MainPersenter.getInstance().mainActivity,
                                    false,cityInfo.getMsg()).show();
                            return;
                        }

                        // Other codes but 1 post -1 and show the server's message.
                        if (cityInfo.getCode() != 1) {
                            EventBus.getDefault().post(new CityOnReflushMessgae(-1));
                            DebugLog.d(TAG, "城市列表下拉刷新获取数据失败");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                    cityInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (cityInfo.getData() == null || cityInfo.getData().getCityList() == null
                                || cityInfo.getData().getCityList().size() == 0) {
                            // A reply with an empty list posts -2, and the cache keeps its earlier
                            // contents.
                            EventBus.getDefault().post(new CityOnReflushMessgae(-2));
                            DebugLog.d(TAG, "城市列表下拉刷新获取数据失败,数据无效");
                            return;
                        }

                        //缓存城市信息
                        SharedUtils.put(MainApplication.getInstance(), "cityinifo",
                                new Gson().toJson(cityInfo));
                        //缓存到全局变量
                        Constants.cityInfo = cityInfo;
                        // Success is posted only after the preference and global copies are
                        // written.
                        DebugLog.d(TAG, "城市列表下拉刷新获取数据成功");
                        EventBus.getDefault().post(new CityOnReflushMessgae(1));
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // A network failure shows the "连接超时..." toast and posts -1, so every path
                        // except the dialog codes ends the refresh.
                        DebugLog.d(TAG, "城市列表下拉刷新获取数据失败,网路错误");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                "连接超时...", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new CityOnReflushMessgae(-1));
                    }
                });
    }

    /**
     * Same pipeline as onReflush, but the results go out as HomeOnReFlushMessage for the home
     * screen's refresh, with the same status values.
     */
    public static void onReflushByHome(){
        String url = ConfigFactory.newInstance().getBaseUrl() +
                "/basic/cityCommunityList.json";
        OKHttpUtils.getInstance()
                .url(url)
                .postJsonString("")
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object o) {
                        String resultJson = (String) o;
                        // Logs the raw body before any check, so even an empty reply is logged.
                        Log.i(TAG,"小区列表下拉刷新获取数据:" + resultJson);
                        if (TextUtils.isEmpty(resultJson)) {
                            DebugLog.d(TAG, "小区列表下拉刷新获取数据json为null");
                            EventBus.getDefault().post(new HomeOnReFlushMessage(-1));
                            Log.i(TAG,"小区列表下拉刷新获取数据失败");
                            return;
                        }
                        String json = (String) o;
                        CityInfo cityInfo = GsonUtil.fromGson(json,CityInfo.class);
                        // An unparseable body posts -1.
                        if (cityInfo == null) {
                            EventBus.getDefault().post(new HomeOnReFlushMessage(-1));
                            DebugLog.d(TAG, "小区列表下拉刷新获取数据失败为null");
                            return;
                        }

                        // Codes 200 to 206 show the exit dialog and post no HomeOnReFlushMessage.
                        if (cityInfo.getCode() >= 200 && cityInfo.getCode() < 207) {
                            Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,
                                    false,cityInfo.getMsg()).show();
                            return;
                        }

                        // Any code but 1 outside that range posts -1 with a toast of the server
                        // message.
                        if (cityInfo.getCode() != 1) {
                            EventBus.getDefault().post(new HomeOnReFlushMessage(-1));
                            DebugLog.d(TAG, "小区列表下拉刷新获取数据失败");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                    cityInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (cityInfo.getData() == null || cityInfo.getData().getCityList() == null
                                || cityInfo.getData().getCityList().size() == 0) {
                            // An empty city list posts -2 and leaves the stored list as it was.
                            EventBus.getDefault().post(new HomeOnReFlushMessage(-2));
                            DebugLog.d(TAG, "小区列表下拉刷新获取数据失败,数据无效");
                            return;
                        }

                        //缓存城市信息
                        SharedUtils.put(MainApplication.getInstance(), "cityinifo",
                                new Gson().toJson(cityInfo));
                        //缓存到全局变量
                        Constants.cityInfo = cityInfo;
                        // Success writes both caches first, then posts status 1.
                        DebugLog.d(TAG, "小区列表下拉刷新获取数据成功");
                        EventBus.getDefault().post(new HomeOnReFlushMessage(1));
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // A network failure shows the "连接超时..." toast and posts -1.
                        DebugLog.d(TAG, "小区列表下拉刷新获取数据失败,网路错误");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                "连接超时...", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new HomeOnReFlushMessage(-1));
                    }
                });
    }
}
