/*
 * Static WeChat Pay helpers: a check that WeChat is installed, and a sender that copies a WPayInfo
 * into the SDK's PayReq, registers its appId and hands the request to WeChat.
 */
package com.calnovan.client.common.pay.wxpay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calnovan.client.framework.util.DebugLog;

public final class WxPay {

    private static final String TAG = WxPay.class.getSimpleName();

    public static final int STATUS_CODE_SUCCEED = 0;
    public static final int STATUS_CODE_FAILED = -1;
    public static final int STATUS_CODE_CANCELED = -2;

    private WxPay() {
        super();
    }

    public static boolean isWXAppInstalled(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        return iwxapi.isWXAppInstalled();
    }

    public static boolean sendPayReq(Activity activity, WPayInfo wPayInfo) {
        PayReq req = new PayReq();
        req.appId = wPayInfo.appId;
        req.nonceStr = wPayInfo.nonceStr;
        req.partnerId = wPayInfo.partnerId;
        req.prepayId = wPayInfo.prepayId;
        req.packageValue = wPayInfo.exPackage;
        req.timeStamp = wPayInfo.timestamp;
        req.sign = wPayInfo.sign;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
        // registerApp is called before sendReq on each payment so that WeChat knows which app the
        // request comes from.
        iwxapi.registerApp(wPayInfo.appId);
        if (iwxapi.isWXAppInstalled()) {
            // A true result only means the request was handed to WeChat, not that the payment
            // succeeded.
            return iwxapi.sendReq(req);
        } else {
            DebugLog.d(TAG, "WeiXin is not installed");
            return false;
        }
    }

}
