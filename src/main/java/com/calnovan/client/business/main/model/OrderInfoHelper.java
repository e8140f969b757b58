/*
 * Fetches one order's details: getOrderInfo POSTs the Gson-serialized request to
 * /order/showOrderDetail.json, parses the reply as OrderData and reports the result through an
 * OrderInfoReponse event, 1 or -1. A valid result is kept in Constants.orderData for subscribers
 * to read, since the event is built from the status alone. Codes 200 to 206 show the dialog from
 * Dialogutils.getExitDialog on MainPersenter's mainActivity and post no event.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.calnovan.client.business.main.bean.OrderData;
import com.calnovan.client.business.main.bean.OrderInfoReponse;
import com.calnovan.client.business.main.bean.OrderInfoRequest;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class OrderInfoHelper {
    private static final String TAG = "ehome"+OrderInfoHelper.class.getName();

    public static void getOrderInfo(OrderInfoRequest request){
        // The url is rebuilt on every call from ConfigFactory's base url.
        String url=ConfigFactory.newInstance().getBaseUrl() + "/order/showOrderDetail.json";
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(request)).postExecute(new UserCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Object response) {
                Log.i(TAG,"获取订单详情:"+(String) response);
                String res= (String) response;
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "订单详情返回数据为null");
                    EventBus.getDefault().post(new OrderInfoReponse(-1));
                } else {
                    String  json=(String)response;
                    // The whole reply, including code and msg, is parsed into a single OrderData.
                    OrderData data =GsonUtil.fromGson(json,OrderData.class);
                    if (data == null) {
                        DebugLog.d(TAG, "gson个格式化结果对象：OrderData为null");
                        EventBus.getDefault().post(new OrderInfoReponse(-1));
                    } else {
                        if(data.getCode()>=200&&data.getCode()<207) {
                            Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,data.getMsg()).show();
                        }else if (data.getCode() == 1) {
                            // Code 1 alone is not enough: missing data, a null goods list or an
                            // empty one (size 0) is reported as -1, and Constants.orderData keeps
                            // its previous value.
                            if(null==data.getData() || null==data.getData().getGoodsList() || 0==data.getData().getGoodsList().size()){
                                DebugLog.d(TAG, "订单详情返回数据内容为null");
                                EventBus.getDefault().post(new OrderInfoReponse(-1));
                            }else{
                                DebugLog.d(TAG, "订单详情湖获取数据有效");
                                // Set before OrderInfoReponse(1) is posted, so a subscriber that
                                // reads Constants.orderData on that event sees this order.
                                Constants.orderData=data;
                                EventBus.getDefault().post(new OrderInfoReponse(1));
                            }
                        } else {
                            // Any other code, such as 0, is reported as -1 without a toast.
                            DebugLog.d(TAG, "订单详情返回数据异常");
                            EventBus.getDefault().post(new OrderInfoReponse(-1));
                        }
                    }
                }
            }

            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                // A network failure gives the same -1 as bad data, so subscribers cannot tell the
                // two apart.
                DebugLog.d(TAG, "订单详情网络连接失败");
                EventBus.getDefault().post(new OrderInfoReponse(-1));
            }
        });
    }
}
