/*
 * Sends the guide screens' two JSON POST requests, one asking the server to send a verification
 * code and one for login or registration by phone or WeChat, and reports each outcome back through
 * IGuidesPresenter. Both requests build the address from the configured base URL, serialize the
 * request bean with Gson, and hand it to OKHttpUtils together with a UserCallback. In the
 * callbacks, an empty body or a failed parse becomes the error "系统错误", and any IOException becomes
 * "网络连接超时..." whatever its cause. Nothing is returned, so the presenter learns the result only
 * through its callbacks.
 */
package com.calnovan.client.business.index.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.calnovan.client.business.index.bean.RegistRequest;
import com.calnovan.client.business.index.bean.RegistResponse;
import com.calnovan.client.business.index.bean.VerifyCodeRequest;
import com.calnovan.client.business.index.bean.VerifyCodeResponse;
import com.calnovan.client.business.index.presenter.IGuidesPresenter;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

/**
 * @category 引导页网络API
 *
 */
public class GuidesHttpHelper {
    private final static String TAG = "ehome";

    /***
     * @category 获取手机验证码
     */
    public static void post2GetVerifycode(VerifyCodeRequest verifyCodeRequest, final IGuidesPresenter guidesPresenter) {
        DebugLog.d(TAG, "开始获取短信验证码操作,手机号：" + verifyCodeRequest.mobile + "请求数据：" +
                verifyCodeRequest.toString());
        // The endpoint path is appended to the base URL from ConfigFactory, so the host follows
        // the configuration while the path stays fixed.
        String url = ConfigFactory.newInstance().getBaseUrl() + "/user/sendVerifyCode.json";
        DebugLog.d(TAG, "获取验证码url地址：" + url);
        OKHttpUtils.getInstance().url(url)
                .postJsonString(new Gson().toJson(verifyCodeRequest))
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object object) {
                        // The callback delivers the body as an Object, which is cast to String. An
                        // empty or null body counts as a server-side failure and is not parsed.
                        String result = (String) object;
                        DebugLog.d(TAG, "手机验证码服务器返回数据:" + result);
                        if (TextUtils.isEmpty(result)) {
                            guidesPresenter.getVerifyCodeError("系统错误");
                            return;
                        }
                        VerifyCodeResponse response = GsonUtil.fromGson(result, VerifyCodeResponse.class);
                        // A null from GsonUtil.fromGson means the body could not be mapped to
                        // VerifyCodeResponse, and it is reported with the same message as an empty
                        // body.
                        if (response == null) {
                            guidesPresenter.getVerifyCodeError("系统错误");
                            return;
                        }
                        guidesPresenter.getVerifyCodeSuccess(response);
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // The exception itself is not inspected, so every transport failure, not
                        // only a timeout, shows the timeout message.
                        guidesPresenter.getVerifyCodeError("网络连接超时...");
                    }
                });
    }

    /**
     * @category 手机和微信注册post请求
     */
    public static void post2PhoneAndWeixinRegist(RegistRequest registRequest, final IGuidesPresenter guidesPresenter) {
        // The type is kept in a final local so that the anonymous callback can read it later. The
        // value "2" routes results to the phone callbacks and "1" routes them to the WeChat ones.
        final String type = registRequest.type;
        String message = "";

        if ("2".equals(type)) {
            message = "开始手机登录注册,参数：";
        }

        if ("1".equals(type)) {
            message = "开始微信登录注册,参数：";
        }

        Log.d(TAG, message + registRequest.toString());

        String url = ConfigFactory.newInstance().getBaseUrl() + "/user/login.json";
        OKHttpUtils.getInstance()
                .url(url)
                .postJsonString(new Gson().toJson(registRequest))
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object object) {
                        String result = (String) object;
                        DebugLog.d(TAG, "注册返回数据:" + result);
                        if (TextUtils.isEmpty(result)) {
                            if ("2".equals(type)) {
                                guidesPresenter.phoneRegistError("系统错误");
                            } else if ("1".equals(type)) {
                                guidesPresenter.weixinRegistError("系统错误");
                            }
                            return;
                        }
                        RegistResponse response = GsonUtil.fromGson(result, RegistResponse.class);

                        // The type decides which success callback runs. For a value other than "1"
                        // or "2", the response is parsed and then dropped, and the presenter hears
                        // nothing.
                        if ("2".equals(type)) {
                            guidesPresenter.phoneRegistSuccess(response);
                        } else if ("1".equals(type)) {
                            guidesPresenter.weixinRegistSuccess(response);
                        }

                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        DebugLog.d(TAG, "注册失败");

                        if ("2".equals(type)) {
                            guidesPresenter.phoneRegistError("网络连接超时...");
                        } else if ("1".equals(type)) {
                            guidesPresenter.weixinRegistError("网络连接超时...");
                        }
                    }
                });
    }


}
