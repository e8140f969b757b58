/*
 * Uploads a new delivery address: newAdress serializes the request with Gson, POSTs it to
 * /mall/addOrderAddress.json and posts NewAdressMessage(1) on code 1. An empty reply, an
 * unparseable reply, other codes and network failures post NewAdressMessage(-1). Codes 200 to 206
 * instead show the dialog from Dialogutils.getExitDialog on MainPersenter's mainActivity and post
 * no message.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.NewAdressMessage;
import com.calnovan.client.business.main.bean.NewAdressRequest;
import com.calnovan.client.business.main.bean.NewAdressResponse;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class NewAdressHelper {
    private static final String TAG = "ehome"+NewAdressHelper.class.getName();
    /**
     * Computed once at class load from ConfigFactory's base url; it is public and mutable.
     */
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/mall/addOrderAddress.json";

   //新建地址上传
    public static void newAdress(NewAdressRequest newAdressRequest){
        // newAdressRequest is dereferenced here for logging, so it must not be null.
        DebugLog.d(TAG, "新建地址发送请求信息："+ newAdressRequest.toString());
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(newAdressRequest)).postExecute(new UserCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Object response) {
                String res= (String) response;
                Log.i(TAG,"新建地址获取数据:" + res);
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "新建地址json为null");
                    // The user sees nothing for this failure; only the event tells the screen.
                    EventBus.getDefault().post(new NewAdressMessage(-1));
                } else {
                    NewAdressResponse adressResponse = GsonUtil.fromGson(res, NewAdressResponse.class);
                    if (adressResponse == null) {
                        DebugLog.d(TAG, "gson个格式化结果对象");
                        EventBus.getDefault().post(new NewAdressMessage(-1));
                    } else {
                        if(adressResponse.getCode()>=200&&adressResponse.getCode()<207) {
                            Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,adressResponse.getMsg()).show();

                        }else if (adressResponse.getCode() == 1) {
                            DebugLog.d(TAG, "新建地址返回数据有效");
                            EventBus.getDefault().post(new NewAdressMessage(1));
                        } else {
                           DebugLog.d(TAG, "新建地址服务器返回code:0");
                            // Only this branch shows a toast: the server's msg for codes outside 1
                            // and 200 to 206, such as 0.
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),adressResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new NewAdressMessage(-1));
                        }
                    }
                }
            }

            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                DebugLog.d(TAG, "新建地址失败,网络问题");
                // There is no toast on network failure; subscribers must show any error
                // themselves.
                EventBus.getDefault().post(new NewAdressMessage(-1));
            }
        });
    }


}
