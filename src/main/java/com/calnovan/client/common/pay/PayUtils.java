/*
 * Starts a payment from a server-supplied string. aliPay hands the string straight to Alipay.
 * wxPay parses it as JSON into WPayInfo and sends it to WeChat only when the app is installed;
 * otherwise it shows a warning dialog.
 */
package com.calnovan.client.common.pay;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.common.pay.alipay.Alipay;
import com.calnovan.client.common.pay.wxpay.WPayInfo;
import com.calnovan.client.common.pay.wxpay.WxPay;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

public class PayUtils {

    private static final String TAG = "PayUtils";

    public static void aliPay(String payData, Activity activity) {
        Alipay alipay = new Alipay();
        alipay.pay(activity, payData);
    }

    public static void wxPay(String payData, final Activity activity) {
        try {
            WPayInfo wPayInfo = GsonUtil.fromGson(payData, WPayInfo.class);
            // A null parse result does nothing at all: no dialog, no toast and no request.
            if (wPayInfo != null) {
                if (WxPay.isWXAppInstalled(activity)) {
                    WxPay.sendPayReq(activity, wPayInfo);
                } else {
                    // The dialog can be closed with back or an outside touch, and its confirm
                    // button only dismisses it; no payment is attempted.
                    SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                    sd.setCancelable(true);
                    sd.setCanceledOnTouchOutside(true);
                    sd.setTitle("提示");
                    sd.setContentText("抱歉，您的手机未安装微信")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        } catch (Exception e) {
            // Any exception from parsing or sending ends up here and becomes a 3.5-second failure
            // toast.
            DebugLog.e(TAG, "performPayByUpay()", e);
            CustomToast.makeText(activity, "支付失败！", 3500L).show();
        }
    }

}
