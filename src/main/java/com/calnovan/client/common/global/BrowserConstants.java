package com.calnovan.client.common.global;

import com.calnovan.client.MainApplication;
import com.calnovan.client.framework.util.Environment;
import com.calnovan.client.framework.util.SharedUtils;

public class BrowserConstants {

    private static final String TAG = "BrowserConstants";

    /**
     * Static finals are evaluated once, when this class is first used, so later config changes are
     * not seen.
     */
    public static final String BASE_H5_URL = MainApplication.getInstance().getConfig().getBaseUrl();

    /**
     * Built on each call, from the _t, community and tel of that moment. Constants.home must be set
     * by then. _t falls back to "55" when nothing is stored.
     */
    public static String params() {
        return "?_t=" + (String) SharedUtils.get(MainApplication.getInstance(), "_t", "55") +
            "&community_id=" + Constants.home.getId() +
            "&app_version=" + Environment.getInstance().getMyVersionName() +
            "&imei=" + Environment.getInstance().getDevicesID() +
            "&platform=android" +
            "&platform_version=" + Environment.getOSVersionName() +
            "&channel=" + "yingyongbao" +
            "&tel=" + Constants.tenementTel;
    }


    /**
     * Only fixIndexUrl() carries the query parameters; the other addresses are bare.
     */
    public static String fixIndexUrl() {
        return BASE_H5_URL + "/html/fixIndex.html" + params();
    }
    public static String fixIndexUrl_1 = BASE_H5_URL + "/html/fixIndex.html";
    public static String serviceIntroduceUrl = BASE_H5_URL + "/html/serviceIntroduce.html";
    public static String serviceIntroduceFixListUrl = BASE_H5_URL + "/html/serviceIntroduceFixList";
    public static String serviceIntroduceInstallListUrl = BASE_H5_URL + "/html/serviceIntroduceInstallList.html";
    public static String openDoor = BASE_H5_URL + "/html/help/helpIndex.html";

}
