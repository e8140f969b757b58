/*
 * Sends the guard feature's door-access requests: each static method points the shared OKHttpUtils
 * builder at one endpoint under the configured base URL, adds its arguments as key/value pairs and
 * passes the response to the caller's UserCallback via postExecute. Nothing but the base URL is
 * kept between calls, so the methods can be called in any order.
 */
package com.calnovan.client.business.guard;

import com.calnovan.client.MainApplication;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.DateUtil;

public class GuardRequest {
    private static final String TAG = "GuardRequest";
    /**
     * Read once when the class is first loaded, so MainApplication and its config must be ready
     * before any method here is called, and a later change to the configured base URL is not seen.
     */
    private static final String BASE_URL = MainApplication.getInstance().getConfig().getBaseUrl();

    public static void getAuthorization(UserCallback callback) {
        OKHttpUtils.getInstance().url(BASE_URL + "/intelligent/getAuthorization.json")
                .postExecute(callback);
    }

    //我的认证 type 1:房主 2:家人 3 租户
    public static void myKey(String type, UserCallback callback) {
        OKHttpUtils.getInstance()
                .url(BASE_URL + "/intelligent/myKey.json")
                .postJsonMap("type", type)
                .postExecute(callback);
    }

    //授权记录
    public static void myIssuedKey(UserCallback callback) {
        OKHttpUtils.getInstance()
                .url(BASE_URL + "/intelligent/myIssuedKey.json")
                .postExecute(callback);
    }

    //添加授权
    public static void createIssuedKey(String id, String roomId, String name, String phone, String type, String authorizationTime, UserCallback callback) {
        // Arguments go in as alternating key and value, so adding a field means adding both, in
        // pair order.
        OKHttpUtils.getInstance().url(BASE_URL + "/intelligent/createIssuedKey.json")
                .postJsonMap("id", id, "roomId", roomId, "name", name, "phone", phone, "type", type, "authorizationTime", authorizationTime)
                .postExecute(callback);
    }

    //修改授权
    public static void updateIssuedKey(String id, String name, String authorizationTime, UserCallback callback) {
        OKHttpUtils.getInstance().url(BASE_URL + "/intelligent/updateIssuedKey.json")
                .postJsonMap("id", id, "name", name, "authorizationTime", authorizationTime)
                .postExecute(callback);
    }

    //删除授权
    public static void deleteIssuedKey(String id, UserCallback callback) {
        OKHttpUtils.getInstance().url(BASE_URL + "/intelligent/deleteIssuedKey.json")
                .postJsonMap("id", id)
                .postExecute(callback);
    }

    public static void openDoorLog(String deviceId, String openState, UserCallback callback) {
        // The open time is taken on the device at the moment the log is sent, not supplied by the
        // caller.
        String time = DateUtil.longdateTo_yyyy_MM_dd_hh_mm_ss(System.currentTimeMillis());
        OKHttpUtils.getInstance().url(BASE_URL + "/intelligent/openDoorLog.json")
                .postJsonMap("deviceId", deviceId, "openState", openState, "openTime", time)
                .postExecute(callback);
    }
}
