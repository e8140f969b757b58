/*
 * Keeps one shared Baidu location client for the app, runs location fixes and copies each
 * successful fix into the shared xAddress. startLocation uses device-sensor options and a listener
 * that passes results to updata as a first run. againStartLocation stops any run, switches to
 * high-accuracy options, sets the again flag and installs a listener that reports results as a
 * repeat run; updata then posts AgainLocationResponse over EventBus and stops the client. The
 * again flag makes the next startLocation restore device-sensor options and a first-run listener.
 * gps2m and isIn1000Miter are a separate static distance check.
 */
package com.calnovan.client.framework.map.manager;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calnovan.client.framework.map.bean.AgainLocationResponse;
import com.calnovan.client.framework.map.bean.XAddress;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

public class BaiduMapManager {

    private static final String TAG = "ehome" + BaiduMapManager.class.getName();
    /**
     * Set by getInstance and cleared by onDestory, so the next getInstance after onDestory builds
     * a fresh manager with a new context.
     */
    private static BaiduMapManager baiduMapManager = null;
    private Context context;
    private LocationClient locationClient;
    public XAddress xAddress;
    private BDLocationListener bdLocationListener;
    /**
     * Incremented by every listener callback from either kind of run; updata stops the client when
     * it reaches 5.
     */
    private int count = 0;
    /**
     * Set by againStartLocation; startLocation reads it to restore device-sensor options, then
     * clears it.
     */
    private boolean again = false;

    /**
     * True after the last callback carried a success code, false after a failure.
     */
    public boolean locationReslute = false;

    private BaiduMapManager() {
    }

    private BaiduMapManager(Context context) {
        this.context = context;
    }

    /**
     * Once an instance exists, the context argument is ignored and the first context stays in use.
     */
    public static BaiduMapManager getInstance(Context context) {
        if (baiduMapManager == null) {
            baiduMapManager = new BaiduMapManager(context);
        }
        return baiduMapManager;
    }

    /***********
     * 定位
     **************/
    // 地球半径
    private static final double EARTH_RADIUS = 6378137;

    // 经纬度转换成米单位
    private static int gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Haversine formula: the central angle is 2·asin(√(sin²(Δlat/2) + cos lat1·cos
        // lat2·sin²(Δlng/2))) in radians, then it is scaled by the earth radius. For two points
        // 0.01° of latitude apart on one meridian, a ≈ 0.00017453 rad and s ≈ 1113.19 m.
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // The cast truncates toward zero, so 1113.19 m becomes 1113.
        return (int) s;
    }

    /**
     * isIn1000Miter compares against this value. The 1113 m example passes, while points 0.02°
     * apart (2226 m) fail.
     */
    private static int maxDistanceMeters = 2000;

    /**
     * 定位确定范围判断
     */
    public static boolean isIn1000Miter(double lat_a, double lng_a, double lat_b, double lng_b) {
        int meter = gps2m(lat_a, lng_a, lat_b, lng_b);
        // 距离不大于判定距离则有效，否则无效
        return meter <= maxDistanceMeters;
    }

    public void startLocation() {
        Log.i(TAG, "启动定位服务");
        // The client is created once. Device-sensor options are set on creation and again after a
        // high-accuracy run.
        if (locationClient == null) {
            // initLocation runs here only on creation. Later calls keep the existing options
            // unless a high-accuracy run set again.
            locationClient = new LocationClient(context);
            initLocation();
        }
        // Runs only when the client is stopped. The repeat-run listener is unregistered and nulled
        // so the block below builds a first-run listener. If the client is still running, this
        // call changes nothing.
        if (again && !locationClient.isStarted()) {
            if (bdLocationListener != null) {
                locationClient.unRegisterLocationListener(bdLocationListener);
            }
            bdLocationListener = null;
            initLocation();
            again = false;
        }

        if (!locationClient.isStarted()) {
            if (bdLocationListener == null) {
                bdLocationListener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        count++;
                        Log.i(TAG, "第：" + count + "次定位返回结果:");
                        BaiduMapManager.this.updata(bdLocation, false);
                    }
                };
            }
            locationClient.registerLocationListener(bdLocationListener);    //注册监听函数
            locationClient.start();
        }
    }

    public void againStartLocation() {
        // Stops any run in progress before the options and listener are replaced.
        closeLocation();
       DebugLog.d(TAG, "开始再次定位");
        if (locationClient == null) {
            locationClient = new LocationClient(context);
        }
        // Replaces the device-sensor options. The again flag set next tells startLocation to
        // restore them later.
        initLocation2();
        again = true;
        // Removes the previous listener so that only the repeat-run listener below receives
        // results.
        if (bdLocationListener != null) {
            locationClient.unRegisterLocationListener(bdLocationListener);
        }
        bdLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                count++;
                BaiduMapManager.this.updata(bdLocation, true);

            }
        };
        locationClient.registerLocationListener(bdLocationListener);    //注册监听函数
        locationClient.start();
    }

    public void closeLocation() {
        Log.i(TAG, "关闭定位服务");
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    public void onDestory() {
        closeLocation();
        Log.i(TAG, "销毁定位服务");
        // Clears the static instance as well, so later getInstance calls do not reuse this object
        // or its context.
        context = null;
        xAddress = null;
        baiduMapManager = null;
        if (locationClient != null) {
            if (bdLocationListener != null) {
                locationClient.unRegisterLocationListener(bdLocationListener);
            }
        }
        bdLocationListener = null;
        locationClient = null;
    }

    /**
     * 更新地址信息
     */
    public void updata(BDLocation bdLocation, boolean isAgain) {

        // Only these three result codes count as success; any other code goes to the failure
        // branch.
        if (bdLocation.getLocType() == 61 || bdLocation.getLocType() == 161 || bdLocation.getLocType() == 66) {
            Log.i(TAG, "定位成功");
            locationReslute = true;
            Log.i(TAG, "结果编码:" + bdLocation.getLocType());

            // The same XAddress object is reused and overwritten field by field. Coordinates are
            // stored as strings.
            if (xAddress == null) {
                xAddress = new XAddress();
            }

            xAddress.setLatitude(String.valueOf(bdLocation.getLatitude()));
            xAddress.setLongtitude(String.valueOf(bdLocation.getLongitude()));
            xAddress.setAddressName(bdLocation.getAddrStr());
            xAddress.setCountry(bdLocation.getCountry());
            xAddress.setProvince(bdLocation.getProvince());
            xAddress.setArea(bdLocation.getDistrict());
            xAddress.setCity(bdLocation.getCity());
            xAddress.setStreet(bdLocation.getStreet());
            xAddress.setCityCode(bdLocation.getCityCode());
            Log.i(TAG, "定位详细信息:" + xAddress.toString());

            // A successful repeat run reports 1 to EventBus subscribers and stops the client.
            if (isAgain) {
                Log.i(TAG, "再次定位成功");
                EventBus.getDefault().post(new AgainLocationResponse(1));
                closeLocation();
            }
            // The check is for exactly 5, so it fires on the fifth callback counted across all
            // runs since this instance was built.
            if (count == 5) {
                closeLocation();
            }

        } else {
            Log.i(TAG, "定位失败");
            locationReslute = false;
            // A failed repeat run reports -1 and stops. A failed first run leaves the client as it
            // is.
            if (isAgain) {
                Log.i(TAG, "再次定位失败");
                EventBus.getDefault().post(new AgainLocationResponse(-1));
                closeLocation();
            }
        }

    }

    private void initLocation() {
        // 初始化定位客户端
        LocationClientOption option = new LocationClientOption();
        // initLocation and initLocation2 differ only in this location mode.
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);//仅使用设备定位
        option.setCoorType("bd09ll");//百度经纬度坐标系 ：bd09（百度墨卡托坐标）、bd09ll(百度经纬度坐标)
        option.setScanSpan(0);//定位间隔 单位毫秒
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        locationClient.setLocOption(option);
    }

    private void initLocation2() {
        // 初始化定位客户端
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setCoorType("bd09ll");//百度经纬度坐标系 ：bd09（百度墨卡托坐标）、bd09ll(百度经纬度坐标)
        option.setScanSpan(0);//定位间隔 单位毫秒
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        locationClient.setLocOption(option);
    }
}
