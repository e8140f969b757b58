/*
 * Network helpers for the personal-center screen: each method sends a POST through OKHttpUtils,
 * parses the JSON reply with GsonUtil and reports the outcome by posting an EventBus message, 1
 * for success and -1 for failure, instead of returning a value. getMySettingData is the full
 * fetch: it stores the parsed data in Constants.mySettingInfo, shows toasts on errors and also
 * updates the red-dot badge. getMySettingDataTem calls the same url silently and only updates the
 * badge. In the full fetch and in the binding call, server codes 200 to 206 show a dialog on
 * MainPersenter's mainActivity and post no message.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.AddUserWeiXinInfoMessage;
import com.calnovan.client.business.main.bean.AdduserWeiXinInfoResponse;
import com.calnovan.client.business.main.bean.MyNotifyMessage;
import com.calnovan.client.business.main.bean.MySettingMessage;
import com.calnovan.client.business.main.bean.MySettingResponse;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class MySettingHelper {
    /**
     * The prefix "ehome" plus the fully qualified class name, shared by all log calls here.
     */
    private static final String TAG = "ehome"+MySettingHelper.class.getName();
    /**
     * Built once when the class loads, from ConfigFactory's base url; it is public and mutable,
     * and both user-center requests read it.
     */
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/user/userCenter.json";

    public static void getMySettingData() {
        DebugLog.d(TAG, "请求获取用户个人数据");
        // The reply arrives in onSuccess or onFail; callers learn the result only through
        // MySettingMessage events.
        OKHttpUtils.getInstance().url(url).postExecute(new UserCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Object response) {
                String res= (String) response;
                Log.i(TAG,"个人中心获取数据:" + res);
                // An empty body counts as failure: a toast plus MySettingMessage(-1).
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "个人中心json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(),"数据请求失败",Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MySettingMessage(-1));
                } else {
                    MySettingResponse myResponse = GsonUtil.fromGson(res, MySettingResponse.class);
                    if (myResponse == null || myResponse.getData() == null) {
                        DebugLog.d(TAG, "gson个格式化结果对象：myResponse为null");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(),"数据请求失败",Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MySettingMessage(-1));
                    } else {
                        // Codes 200 to 206 (e.g. 203) show the dialog with the server's msg; no
                        // MySettingMessage is posted in this branch, so subscribers waiting for
                        // one receive nothing.
                        if(myResponse.getCode()>=200&&myResponse.getCode()<207) {
                            Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,myResponse.getMsg()).show();
                        }else if (myResponse.getCode() == 1) {
                            DebugLog.d(TAG, "个人中心返回数据有效");
                            // Stored before MySettingMessage(1) is posted, so a subscriber that
                            // reads Constants.mySettingInfo on that event already sees the new
                            // data.
                            Constants.mySettingInfo = myResponse.getData();
                            EventBus.getDefault().post(new MySettingMessage(1));
                            // unCommentNum is a string; null, empty and the literal "null" are
                            // skipped, and then no badge event is posted.
                            if (myResponse.getData().getUnCommentNum() != null && !TextUtils.isEmpty(myResponse.getData().getUnCommentNum()) && !"null".equals(myResponse.getData().getUnCommentNum())) {
                                try {
                                    // "0" posts MyNotifyMessage(-1), any positive count such as
                                    // "3" posts MyNotifyMessage(1), a negative count posts
                                    // nothing, and a non-numeric value like "abc" throws and is
                                    // only logged.
                                    int pingJiaShu = Integer.parseInt(myResponse.getData().getUnCommentNum());
                                    if (pingJiaShu == 0) {
                                        EventBus.getDefault().post(new MyNotifyMessage(-1));
                                    } else if (pingJiaShu >= 0) {
                                        EventBus.getDefault().post(new MyNotifyMessage(1));
                                    }
                                } catch (Exception e) {
                                    DebugLog.d(TAG, "小红点个人中心解析未平均数量出错");
                                }
                            }
                        } else {
                            // Any other code, including 0, shows the server's msg to the user and
                            // is reported as failure.
                            DebugLog.d(TAG, "个人中心服务器返回code:0");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),myResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MySettingMessage(-1));
                        }
                    }
                }
            }

            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                DebugLog.d(TAG, "个人中心失败,网络问题");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(),"网络连接有问题，请重新连接网络",Toast.LENGTH_SHORT).show();
                // Network failures post the same MySettingMessage(-1) as bad data, so listeners
                // see one failure signal for both.
                EventBus.getDefault().post(new MySettingMessage(-1));
            }
        });

    }

    //小红点
    public static void getMySettingDataTem() {
        // Badge-only refresh: unlike getMySettingData it shows no toast or dialog, posts no
        // MySettingMessage and leaves Constants.mySettingInfo untouched; every failure is only
        // logged.
        DebugLog.d(TAG, "小红点请求获取用户个人数据");
        OKHttpUtils.getInstance().url(url).postExecute(new UserCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Object response) {
                String res= (String) response;
                Log.i(TAG,"小红点个人中心获取数据:" + res);
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "小红点个人中心json为null");
                } else {
                    MySettingResponse myResponse = GsonUtil.fromGson(res, MySettingResponse.class);
                    if (myResponse == null || myResponse.getData() == null) {
                        DebugLog.d(TAG, "小红点gson格式化出错");
                    } else {
                        // Only code 1 updates the badge; codes 200 to 206 get no dialog here and
                        // fall through to the log in the else branch.
                        if (myResponse.getCode() == 1 && myResponse.getData() != null) {
                            if (myResponse.getData().getUnCommentNum() != null && !TextUtils.isEmpty(myResponse.getData().getUnCommentNum()) && !"null".equals(myResponse.getData().getUnCommentNum())) {
                                DebugLog.d(TAG, "小红点个人中心获得未平均数量:" + myResponse.getData().getUnCommentNum());
                                try {
                                    // Same mapping as in getMySettingData: 0 clears the badge with
                                    // -1, a positive count sets it with 1.
                                    int pingJiaShu = Integer.parseInt(myResponse.getData().getUnCommentNum());
                                    if (pingJiaShu == 0) {
                                        EventBus.getDefault().post(new MyNotifyMessage(-1));
                                    } else if (pingJiaShu >= 0) {
                                        EventBus.getDefault().post(new MyNotifyMessage(1));
                                    }
                                } catch (Exception e) {
                                    DebugLog.d(TAG, "小红点个人中心解析未平均数量出错");
                                }
                            }  else {
                                 DebugLog.d(TAG, "小红点个人中心服务器返回数据错误");
                               }
                        } else {
                           DebugLog.d(TAG, "小红点个人中心服务器返回数据错误");
                          }
                    }
                }
            }

            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                DebugLog.d(TAG, "小红点个人中心失败,网络问题");
            }
        });

    }
    //追加数据
    public static void addUserWeiXinInfo(String pamar){
        // pamar is sent unchanged as the JSON body to /user/bindAccount.json, so callers must pass
        // an already serialized JSON string; the outcome is posted as AddUserWeiXinInfoMessage.
        DebugLog.d(TAG, "追加上传用户微信信息网路请求:"+pamar);
        // This local url shadows the static field, so reassigning the field does not affect this
        // request.
        String url =  ConfigFactory.newInstance().getBaseUrl() + "/user/bindAccount.json";
        OKHttpUtils.getInstance().url(url).postJsonString(pamar).postExecute(new UserCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Object response) {
                String res= (String) response;
                Log.i(TAG,"补充用户微信信息,服务器返回数据:" + res);
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "补充用户微信信息json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(),"数据错误",Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new AddUserWeiXinInfoMessage(-1));
                } else {
                    AdduserWeiXinInfoResponse registResponse = GsonUtil.fromGson(res, AdduserWeiXinInfoResponse.class);
                    // Unlike the user-center fetch, the response's data is not checked here; only
                    // a null parse result counts as failure.
                    if (registResponse == null) {
                        DebugLog.d(TAG, "gson个格式化结果对象");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(),"数据错误",Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new AddUserWeiXinInfoMessage(-1));
                    } else {
                        // Same 200 to 206 rule as the user-center fetch: dialog only, no
                        // AddUserWeiXinInfoMessage.
                        if(registResponse.getCode()>=200&&registResponse.getCode()<207) {
                            Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,registResponse.getMsg()).show();

                        }else if (registResponse.getCode() == 1) {
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),"操作成功",Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AddUserWeiXinInfoMessage(1));
                        } else {
                            DebugLog.d(TAG, "补充用户微信信息失败,服务器返回code:" + registResponse.getCode());
                            // Codes other than 1 and 200 to 206 show the server's msg and post -1.
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),registResponse.getMsg(),Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AddUserWeiXinInfoMessage(-1));
                        }
                    }
                }
            }

            @Override
            public void onFail(okhttp3.Call call, IOException e) {
                DebugLog.d(TAG, "补充用户微信信息失败");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(),"网络中断，请检查网络连接",Toast.LENGTH_SHORT).show();
                // A network failure shows its own toast and posts the same -1 as a rejected
                // request.
                EventBus.getDefault().post(new AddUserWeiXinInfoMessage(-1));
            }
        });

    }
}
