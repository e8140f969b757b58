/*
 * Wraps three JSON POST requests for the payment screen and two countdown formatters. getpayData
 * and getOrderInfo parse the string reply with GsonUtil. A valid reply is stored in a static
 * Constants field, then an event with status 1 or -1 is posted on the default EventBus so
 * subscribers can read that field. Server codes 200 to 206 instead show a dialog on
 * MainPersenter's main activity and post no event. notifalPayRes reports the payment result and
 * then always calls afterPay2OrderFragment on MainPersenter's payFragment, so that field must be
 * set first. showTime and showTimeByMinter overwrite static time fields that they share.
 */
package com.calnovan.client.business.main.model;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.GetPayDataResponse;
import com.calnovan.client.business.main.bean.NotifalPaytResRequest;
import com.calnovan.client.business.main.bean.OrderData;
import com.calnovan.client.business.main.bean.OrderInfoRequest;
import com.calnovan.client.business.main.bean.PayMessage;
import com.calnovan.client.business.main.bean.PayRequest;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.PayFragment;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.common.pay.CreateOrderPayResponse;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;

public class PayHelper {
    private static final String TAG = "ehome" + PayHelper.class.getName();
    /**
     * Built once when the class loads, whereas notifalPayRes and getOrderInfo build their URLs
     * from ConfigFactory on every call.
     */
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/mall/orderContinueToPay.json";//支付接口

    //下单支付
    public static void getpayData(PayRequest payRequest) {
        //上传服务器
        Log.i(TAG, "订单支付发送发送参数:" + payRequest.toString());
        // The body is payRequest serialized by Gson, and the reply comes back through UserCallback
        // as an Object.
        OKHttpUtils.getInstance().url(url)
                .postJsonString(new Gson().toJson(payRequest))
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object response) {
                        // The cast relies on the callback handing over the body as a String.
                        String resp = (String) response;
                        Log.i(TAG, "订单支付返回数据:" + resp);

                        // A null or empty body fails like a network error: a toast and a
                        // GetPayDataResponse of -1.
                        if (TextUtils.isEmpty(resp)) {
                            DebugLog.d(TAG, "订单支付json为null");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new GetPayDataResponse(-1));
                        } else {
                            // A null result from GsonUtil is treated as an unparseable reply.
                            CreateOrderPayResponse orderInfo = GsonUtil.fromGson(resp, CreateOrderPayResponse.class);
                            if (orderInfo == null) {
                                DebugLog.d(TAG, "gson个格式化结果对象：orderInfo为null");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new GetPayDataResponse(-1));
                            } else {
                                // Codes 200 through 206 show the server's message in a dialog, and
                                // no GetPayDataResponse is posted on this path.
                                if (orderInfo.getCode() >= 200 && orderInfo.getCode() < 207) {
                                    Dialog dialog1 = Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, orderInfo.getMsg());
                                    dialog1.show();
                                } else if (orderInfo.getCode() == 1) {
                                    // Code 1 counts as success only when data is present.
                                    if (orderInfo.getData() == null) {
                                        DebugLog.d(TAG, "订单支付数据为null");
                                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post(new GetPayDataResponse(-1));
                                    } else {
                                        DebugLog.d(TAG, "订单支付返回数据有效");
                                        // The response is stored before the event is posted, so a
                                        // subscriber handling status 1 finds Constants.payResponse
                                        // already filled.
                                        Constants.payResponse = orderInfo;
                                        EventBus.getDefault().post(new GetPayDataResponse(1));
                                    }
                                } else {
                                    // Any other code, such as 0 or 500, fails the same way as an
                                    // empty reply.
                                    DebugLog.d(TAG, "订单支付服务器返回code:" + 0);
                                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new GetPayDataResponse(-1));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // Network failure gives the same toast and -1 event as the other failure
                        // paths.
                        DebugLog.d(TAG, "订单支付失败,网络问题");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new GetPayDataResponse(-1));
                    }
                });
    }

    //通知服务器支付结果
    public static void notifalPayRes(NotifalPaytResRequest data) {
        // The URL is rebuilt from the configured base URL on each call.
        String url = ConfigFactory.newInstance().getBaseUrl() + "/mall/pay/callback/payConfirm.json";
        //上传服务器
        Log.i(TAG, "订单支付通知服务器支付结果参数:" + data.toString());
        OKHttpUtils.getInstance().url(url)
                .postJsonString(new Gson().toJson(data))
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object response) {
                        // The reply is only logged, never parsed, so the server's answer does not
                        // change what happens next.
                        DebugLog.d(TAG, "订单支付成功通知服务器,服务器返回:" + (String) response);
                        // payFragment must already hold a PayFragment, or the cast or the call
                        // below throws.
                        PayFragment fragment = (PayFragment) MainPersenter.getInstance().payFragment;
                        fragment.afterPay2OrderFragment();
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        DebugLog.d(TAG, "订单支付失败,网络问题");
                        // The same navigation runs on network failure, so the user leaves the pay
                        // screen even when the confirmation was not delivered.
                        PayFragment fragment = (PayFragment) MainPersenter.getInstance().payFragment;
                        fragment.afterPay2OrderFragment();
                    }
                });
    }

    //支付界面获取订单信息
    public static void getOrderInfo(OrderInfoRequest oRequest) {
        // The reply here is parsed into OrderData and reported through PayMessage events rather
        // than GetPayDataResponse.
        String url = ConfigFactory.newInstance().getBaseUrl() + "/order/showOrderDetail.json";
        //上传服务器
        OKHttpUtils.getInstance().url(url)
                .postJsonString(new Gson().toJson(oRequest))
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object response) {
                        Log.i(TAG, "支付页面获取订单详情:" + (String) response);
                        // The body is cast to String, as in getpayData.
                        final String res = (String) response;
                        if (TextUtils.isEmpty(res)) {
                            DebugLog.d(TAG, "支付页面返回订单详情数据为null");
                            // An empty body posts PayMessage(-1), with no toast on this path.
                            EventBus.getDefault().post(new PayMessage(-1));
                        } else {
                            final OrderData orderData = GsonUtil.fromGson(res, OrderData.class);
                            if (orderData == null) {
                                DebugLog.d(TAG, "gson个格式化结果对象：OrderData为null");
                                EventBus.getDefault().post(new PayMessage(-1));
                            } else {
                                // Codes 200 to 206 show a dialog and post no PayMessage, mirroring
                                // getpayData.
                                if (orderData.getCode() >= 200 && orderData.getCode() < 207) {
                                    Dialog dialog1 = Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, orderData.getMsg());
                                    dialog1.show();
                                } else if (orderData.getCode() != 1) {
                                    // Unlike getpayData, a failing code here toasts the server's
                                    // own message, not a fixed text.
                                    DebugLog.d(TAG, "支付页面返回数据异常");
                                    EventBus.getDefault().post(new PayMessage(-1));
                                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), orderData.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Code 1 with null data is still a failure.
                                    if (orderData.getData() == null) {
                                        DebugLog.d(TAG, "支付页面返回数据内容为null");
                                        EventBus.getDefault().post(new PayMessage(-1));
                                    } else {
                                        DebugLog.d(TAG, "支付页面获取数据有效");
                                        // The order is stored before PayMessage(1) is posted, so
                                        // subscribers can read Constants.orderData.
                                        Constants.orderData = orderData;
                                        EventBus.getDefault().post(new PayMessage(1));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // Network failure posts -1 without a toast.
                        DebugLog.d(TAG, "支付页面网络连接失败");
                        EventBus.getDefault().post(new PayMessage(-1));
                    }
                });
    }

    /**
     * Every showTime call overwrites these, and showTimeByMinter overwrites some of them. The last
     * computed values stay readable afterwards.
     */
    public static long hh = 0;
    public static long mm = 0;
    public static long ss = 0;
    public static String HH;
    public static String MM;
    public static String SS;

    /**
     * lastTime is a count of seconds, split into hours, minutes and seconds. Only hours and
     * minutes are shown after orderTime. For example, 3725 gives hh=1, mm=2, ss=5 and the text
     * "01小时02分".
     */
    public static void showTime(long lastTime, TextView tv, String orderTime) {

        // Under one minute, only seconds are nonzero, so the display reads "00小时00分".
        if (lastTime < 60) {
            hh = 0;
            mm = 0;
            ss = lastTime;
        } else if (lastTime >= 60 && lastTime < 3600) {
            hh = 0;
            mm = lastTime / 60;
            ss = lastTime % 60;
        } else if (lastTime >= 3600) {
            // Hours are subtracted before dividing for minutes. With 3725, (3725 - 3600) / 60 = 2.
            // Seconds are taken straight from lastTime % 60.
            hh = lastTime / 3600;
            mm = (lastTime - hh * 3600) / 60;
            ss = lastTime % 60;
        }
        // Single digits get a leading zero, so 1 becomes "01". Values of 10 or more are not cut,
        // so 100 hours shows as "100".
        if (hh < 10) {
            HH = "0" + hh;
        } else {
            HH = "" + hh;
        }
        if (mm < 10) {
            MM = "0" + mm;
        } else {
            MM = "" + mm;
        }
        if (ss < 10) {
            SS = "0" + ss;
        } else {
            SS = "" + ss;
        }
        // With a null TextView the fields are still updated but nothing is displayed.
        if (tv != null) {
            tv.setText(orderTime + HH + "小时" + MM + "分");
        }

    }

    /**
     * Shows whole minutes only. For example, 125 seconds gives mm=2 and "02分", and anything under
     * 60 gives "00分". hh and HH keep their values from earlier calls.
     */
    public static void showTimeByMinter(long lastTime, TextView tv, String orderTime) {

        if (lastTime < 60) {
            ss = lastTime;
            mm = 0;
        } else {
            mm = lastTime / 60;
        }
        // The same zero padding as showTime, so minutes past 99 show three digits.
        if (mm < 10) {
            MM = "0" + mm;
        } else {
            MM = "" + mm;
        }
        if (tv != null) {
            tv.setText(orderTime + MM + "分");
        }

    }

}
