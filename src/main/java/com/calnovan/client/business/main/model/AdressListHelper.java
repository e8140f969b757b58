/*
 * Runs three address calls against the configured base URL: fetching the list, setting the default
 * and deleting an address. Each goes through OKHttpUtils and reports only by posting an
 * AdressMessage on the default EventBus, with its own codes: 1/-1/-2 for the list, 4/-4 for
 * default, 5/-5 for delete. An empty body or failed parse is an error, codes 200 to 206 show a
 * logout dialog on the main activity without posting any event, code 1 is success, and other codes
 * are errors. A successful list fetch also stores its data in Constants.adressInfo.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.AdressMessage;
import com.calnovan.client.business.main.bean.AdressResponse;
import com.calnovan.client.business.main.bean.DelectAdressRequest;
import com.calnovan.client.business.main.bean.UpdateMoRenAdressRequest;
import com.calnovan.client.business.main.bean.UpdateMorenAdressResponse;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;

/**
 * 地址列表网络请求辅助类
 */

public class AdressListHelper {

    /**
     * Tag shared by the Log and DebugLog calls below.
     */
    private static final String TAG = "ehome" + AdressListHelper.class.getName();

    /**
     * Computed once when the class loads, unlike the URLs in the other two methods, which are
     * rebuilt from ConfigFactory on each call.
     */
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/mall/orderAddressList.json";


    /**
     * Sends a GET for the address list. It posts AdressMessage(1) after storing the data, (-2)
     * when the list is null or empty, and (-1) for an empty body, an unparsable body, other server
     * codes or a network failure.
     */
    public static void getListData() {
        OKHttpUtils.getInstance()
                .url(url)
                .getExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object response) {
                        // The callback delivers the body as an Object, and it is cast to String
                        // here, so a non-string response would throw a ClassCastException.
                        String res = (String) response;
                        Log.i(TAG, "地址列表获取数据:" + res);
                        if (TextUtils.isEmpty(res)) { //json 串为空
                            DebugLog.d(TAG, "地址列表json为null");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AdressMessage(-1));
                        } else {  //有值
                            AdressResponse adressResponse = GsonUtil.fromGson(res, AdressResponse.class);
                            if (adressResponse == null) { //转换结果对象为空
                                DebugLog.d(TAG, "gson个格式化结果对象");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new AdressMessage(-1));
                            } else { //转换结果对象有值
                                // Example: code 203 opens the logout dialog and posts nothing, so
                                // list subscribers get no message for this request. Code 207 falls
                                // through to the final else.
                                if (adressResponse.getCode() >= 200 && adressResponse.getCode() < 207) {  //需要退出，重新登录
                                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,adressResponse.getMsg()).show();

                                } else if (adressResponse.getCode() == 1) { //返回正常数据
                                    //验证数据是否有效,解析数据
                                    if (adressResponse.getData() == null || adressResponse.getData().getAddressList() == null || adressResponse.getData().getAddressList().size() == 0) {
                                        // Null data, a null list and a zero-length list are all
                                        // treated as no data and posted as -2, which is distinct
                                        // from the -1 error code.
                                        DebugLog.d(TAG, "地址列表数据为null");
                                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post(new AdressMessage(-2));
                                    } else {

                                        DebugLog.d(TAG, "地址列表返回数据有效");
                                        //赋值到地址列表数据结构中，发送成功消息
                                        Constants.adressInfo = adressResponse.getData();
                                        EventBus.getDefault().post(new AdressMessage(1));
                                    }
                                } else { //服务器返回码不为1或者200-206，返回错误消息
                                    DebugLog.d(TAG, "地址列表服务器返回code:" + adressResponse.getCode());
                                    // Shows the server's own message; for example, code 0 toasts
                                    // msg and posts -1.
                                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), adressResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new AdressMessage(-1));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        DebugLog.d(TAG, "获取地址列表失败,网络问题");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网络连接有问题，请重新连接网络", Toast.LENGTH_SHORT).show();
                        // A network failure posts the same -1 as data errors, so subscribers
                        // cannot tell the two apart by code.
                        EventBus.getDefault().post(new AdressMessage(-1));
                    }
                });
    }

    //更改默认地址
    public static void  updataMorenAdress(UpdateMoRenAdressRequest updateMoRenAdress){
        // The argument must not be null, because its toString is called for logging before the
        // request is built; it is then serialized with Gson as the POST body. The call posts
        // AdressMessage(4) on code 1 and (-4) on every error path, each with a toast.
        String url = ConfigFactory.newInstance().getBaseUrl() + "/mall/setDefaultAddress.json";
        DebugLog.d(TAG,"改变默认地址请求消息："+updateMoRenAdress.toString());
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(updateMoRenAdress)).postExecute(new UserCallback() {
            @Override
            public void onSuccess(Call call, Object response) {
                String res = (String) response;
                Log.i(TAG, "改变默认地址获取数据:" + res);
                if (TextUtils.isEmpty(res)) { //json 串为空
                    DebugLog.d(TAG, "改变默认地址json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new AdressMessage(-4));
                } else {  //有值
                    UpdateMorenAdressResponse updateMorenAdressResponse = GsonUtil.fromGson(res, UpdateMorenAdressResponse.class);
                    if (updateMorenAdressResponse == null) { //转换结果对象为空
                        DebugLog.d(TAG, "gson个格式化结果对象");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new AdressMessage(-4));
                    } else {//返回的数据对象有值
                        // Uses the same 200 to 206 logout range as the list fetch; no -4 is posted
                        // in that case.
                        if(updateMorenAdressResponse.getCode()>=200 && updateMorenAdressResponse.getCode()<207){  //退出重新登录
                            Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,updateMorenAdressResponse.getMsg()).show();
                        }else if(updateMorenAdressResponse.getCode()==1){  //返回正常数据
                            DebugLog.d(TAG,"改变默认地址返回数据有效");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "修改成功" , Toast.LENGTH_SHORT).show();
                            // The event is the only success signal; this call leaves
                            // Constants.adressInfo unchanged.
                            EventBus.getDefault().post(new AdressMessage(4));

                        }else{  //服务器返回错误代码，提示对应错误原因
                            DebugLog.d(TAG,"改变默认地址服务器返回code:0");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), updateMorenAdressResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AdressMessage(-4));
                        }
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                DebugLog.d(TAG,"改变默认地址失败,网络问题");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网络连接有问题，请重新连接网络" , Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new AdressMessage(-4));
            }
        });
    }

    //删除地址
    public static void delectAdress(DelectAdressRequest delectAdressRequest) {
        // Like the default-address call, this needs a non-null request because its toString runs
        // first, and it posts the body as Gson JSON. The reply is parsed as an
        // UpdateMorenAdressResponse, and outcomes post AdressMessage(5) or (-5).
        String url = ConfigFactory.newInstance().getBaseUrl() + "/mall/delAddress.json";
        DebugLog.d(TAG,"删除地址请求消息："+delectAdressRequest.toString());
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(delectAdressRequest)).postExecute(new UserCallback() {
            @Override
            public void onSuccess(Call call, Object response) {
                String res = (String) response;
                Log.i(TAG, "删除地址获取数据:" + res);
                // Unlike the other two calls, an empty body, a parse failure or a network error
                // posts -5 with no toast; only a server error code shows one.
                if (TextUtils.isEmpty(res)) { //json 串为空
                    DebugLog.d(TAG, "删除地址json为null");
                    EventBus.getDefault().post(new AdressMessage(-5));
                } else {  //有值
                    UpdateMorenAdressResponse updateMorenAdressResponse = GsonUtil.fromGson(res, UpdateMorenAdressResponse.class);
                    if (updateMorenAdressResponse == null) { //转换结果对象为空
                        DebugLog.d(TAG, "gson个格式化结果对象");
                        EventBus.getDefault().post(new AdressMessage(-5));
                    } else {//返回的数据对象有值
                        if(updateMorenAdressResponse.getCode()>=200 && updateMorenAdressResponse.getCode()<207){  //退出重新登录
                            Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,updateMorenAdressResponse.getMsg()).show();
                        }else if(updateMorenAdressResponse.getCode()==1){  //返回正常数据
                            DebugLog.d(TAG,"删除地址返回数据有效");
                            // Success posts 5 with no toast and no change to Constants.adressInfo.
                            EventBus.getDefault().post(new AdressMessage(5));

                        }else{  //服务器返回错误代码，提示对应错误原因
                            DebugLog.d(TAG,"删除地址失败" );
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), updateMorenAdressResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AdressMessage(-5));

                        }
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Only the log line and the -5 event record the network error.
                DebugLog.d(TAG,"删除地址失败,网络问题");
                EventBus.getDefault().post(new AdressMessage(-5));
            }
        });
    }

}
