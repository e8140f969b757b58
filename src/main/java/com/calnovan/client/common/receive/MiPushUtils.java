/*
 * Registers the app with the Xiaomi push service and keeps the server in step with the push
 * registration id ("mid") using three shared-preference flags: "mid" (the stored id, default
 * "55"), "midisok" ("ok" once the server accepted the id, default "no") and "midneddsend" (default
 * "1"). registMPush reads those flags. It either starts a fresh registration through registMPush22
 * or re-uploads the stored id through updataMID. registMPush22 registers only in the app's main
 * process and installs a logger that forwards the SDK's output to Log.d. updataMID posts the id as
 * JSON to url and sets "midisok" to "ok" only when the reply carries code 1.
 */
package com.calnovan.client.common.receive;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.calnovan.client.MainApplication;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.SharedUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Description:小米推送工具类
 */

public class MiPushUtils {
    // 此常量作为TAG类别
    public static final String TAG = "com.calnovan.client";
    public static final String TAG2 = "ehome" + MiPushUtils.class.getName();


    // 小米推送的APP_ID和APP_KEY
    public static final String APP_ID = "YOUR_MI_PUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MI_PUSH_APP_KEY";
    /**
     * Built once when the class loads, from the base URL the config factory returns at that
     * moment, so a later change of base URL does not reach it.
     */
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/user/synUserSecret.json";//重置mid的请求地址

    /**
     * 注册小米推送
     */
    public static void registMPush() {
        // The defaults act as sentinels: "55" comes back only when no id was ever stored, and "no"
        // means the server has not yet accepted an id.
        String mid = (String) SharedUtils.get(MainApplication.getInstance().getApplicationContext(), "mid", "55");
        String isok = (String) SharedUtils.get(MainApplication.getInstance().getApplicationContext(), "midisok", "no");
        String isfrist = (String) SharedUtils.get(MainApplication.getInstance().getApplicationContext(), "midneddsend", "1");


        // Example: on a fresh install "mid" is missing, the default "55" is returned and a new
        // registration starts; the flags below are then not consulted.
        if ("55".equals(mid)) {
            //表示本地没有保存mid，即最原始的情况，需要注册mid
            registMPush22();
        } else {
            // A stored id with "midisok" "no" is re-uploaded only when "midneddsend" is "1". A
            // "midisok" value other than "no" or "ok" falls through both branches and nothing
            // happens.
            if ("no".equals(isok)) {
                //表示mid还没有上传成功，需要重新上传一次

                DebugLog.d(TAG2, "发现小米token没有上传成功，启动上传");
                //进一步判断是否需要上传mid
                if ("1".equals(isfrist)) {
                    DebugLog.d(TAG2, "发现可以上传，启动上传");
                    MiPushUtils.updataMID(mid);
                } else {
                    //不需要上传
                    DebugLog.d(TAG2, "发现不可以上传");
                }


            } else if ("ok".equals(isok)) {
                //表示已经上传成功了，不用再传数据
                DebugLog.d(TAG2, "发现小米token上传成功，不用再传了");
            }
        }

    }

    /**
     * 注册
     */
    private static void registMPush22() {
        DebugLog.d(TAG2, "小米推送检测进程结果：" + shouldInit());
        // Registration is skipped outside the main process, but the logger below is still
        // installed in whichever process calls this.
        if (shouldInit()) {
            //注册，此处只能写在主进程中
            DebugLog.d(TAG2, "开始小米推送注册");
            // Nothing is returned here; the id is only saved to "mid" when a register result with
            // code 0 reaches MiReceive.onReceiveRegisterResult.
            MiPushClient.registerPush(MainApplication.getInstance(), APP_ID, APP_KEY);
        }
        //打开Log
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);

            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(MainApplication.getInstance(), newLogger);
    }


    /**
     * 小米推送检测进程，如果不是主进程不注册
     */
    private static boolean shouldInit() {
        ActivityManager am = ((ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = MainApplication.getInstance().getPackageName();
        int myPid = android.os.Process.myPid();
        // Matches this pid against the running processes, and only an entry whose name equals the
        // package name counts. A secondary process named, for example, "package:push" returns
        // false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 老用户向服务器补发一次mid
     */
    public static void updataMID(final String mid) {
        DebugLog.d(MiPushUtils.TAG2, "小米推送补发mid，请求数据:" + GsonUtil.toGson(new MidRequest(mid)));
        // The body is the JSON form of a MidRequest wrapping the id. A failed or rejected call
        // leaves "midisok" as it was, so the next registMPush call can upload again.
        OKHttpUtils.getInstance().url(url).postJsonString(GsonUtil.toGson(new MidRequest(mid)))
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object response) {
                        String json = (String) response;
                        Log.i(MiPushUtils.TAG2, "小米推送补发mid获取返回数据:" + json);
                        if (TextUtils.isEmpty(json)) {
                            DebugLog.d(TAG2, "小米推送补发mid,json为null");
                        } else {
                            MidResponse midResponse = GsonUtil.fromGson(json, MidResponse.class);
                            if (midResponse == null) {
                                DebugLog.d(TAG2, "小米推送补发mid,gson格式化结果对象为null");
                            } else {
                                // Only code 1 marks the upload as done; any other code, an empty
                                // body or a null parse result leaves the flag unchanged.
                                if (midResponse.getCode() == 1) {
                                    DebugLog.d(TAG2, "小米推送补发mid成功");
                                    SharedUtils.put(MainApplication.getInstance().getApplicationContext(), "midisok", "ok");
                                } else {
                                    DebugLog.d(TAG2, "小米推送补发mid失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        DebugLog.d(MiPushUtils.TAG2, "小米推送补发mid失败,网络问题");
                    }
                });
    }
}
