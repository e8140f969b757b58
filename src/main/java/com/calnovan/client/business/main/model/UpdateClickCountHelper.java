/*
 * Posts a caller-built JSON string to the statistics click endpoint and only logs the outcome.
 * Code 1 is logged as success. An empty reply, an unparseable reply, any other code or a network
 * failure is logged as a problem. Nothing is returned, stored or posted, so callers never learn
 * the result.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;

import com.calnovan.client.business.main.bean.UpdataClickCountResponse;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

public class UpdateClickCountHelper {
    private static final String TAG = "ehome" + UpdateClickCountHelper.class.getName();
    /**
     * Resolved from ConfigFactory once, when the class loads.
     */
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/statistics/click.json";

    public static void updateClickCount(String jsonstr) {
        //上传服务器
        DebugLog.d(TAG, "推送埋点发送网路请求数据:" + jsonstr);
        // jsonstr is sent unchanged, with no serialization here, so the caller must pass
        // well-formed JSON.
        OKHttpUtils.getInstance().url(url)
                .postJsonString(jsonstr).postExecute(new UserCallback() {
            @Override
            public void onSuccess(Call call, Object response) {
                String resp = (String) response;
                DebugLog.d(TAG, "推送埋点获取数据:" + resp);
                if (TextUtils.isEmpty(resp)) {
                    DebugLog.d(TAG, "推送埋点json为null");
                } else {
                    // A null from GsonUtil means the body could not be parsed into
                    // UpdataClickCountResponse.
                    UpdataClickCountResponse updataClickCountResponse = GsonUtil.fromGson(resp, UpdataClickCountResponse.class);
                    if (updataClickCountResponse == null) {
                        DebugLog.d(TAG, "推送埋点格式化结果对象错误");
                    } else if (updataClickCountResponse.getCode() == 1) {
                        DebugLog.d(TAG, "推送埋点成功");
                    } else {
                        DebugLog.d(TAG, "推送埋点失败:");
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Network failures are only logged. There is no retry.
                DebugLog.d(TAG, "推送埋点失败:" );
            }
        });
    }

}
