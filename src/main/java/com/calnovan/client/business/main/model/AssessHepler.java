/*
 * Posts a new comment to the comment endpoint and reports the result by posting an AssessMessage
 * on the default EventBus. It posts 1 when the server returns code 1, and -1 for an empty body, an
 * unparsable body, any code outside 1 and 200 to 206, or a network failure. Codes 200 to 206
 * instead show a logout dialog on the main activity and post no event. Every outcome except the
 * logout case also shows a toast.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.AssessMessage;
import com.calnovan.client.business.main.bean.AssessRequest;
import com.calnovan.client.business.main.bean.AssessResponse;
import com.calnovan.client.business.main.bean.OrderListEventBusResponse;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;

/**
 * 发表评论网络请求辅助类
 */



public class AssessHepler {
    private static final String TAG = "ehome"+AssessHepler.class.getName();

    /**
     * Fixed once at class load from ConfigFactory's base URL.
     */
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/comment/addComment.json";

    /**
     * The request is serialized with Gson twice, once for the log line and once for the body, so
     * the logged text matches the body as long as the request is not changed in between.
     */
    public static void goAssess(AssessRequest assessRequest){

        Log.i(TAG, "我去评论发送请求信息:" + new Gson().toJson(assessRequest));
        OKHttpUtils.getInstance()
                .url(url)
                .postJsonString(new Gson().toJson(assessRequest))
                .postExecute(new UserCallback() {
                    @Override
                    public void onSuccess(Call call, Object response) {
                        // The body arrives as an Object and is cast to String. Empty text is
                        // handled before parsing, so GsonUtil is never handed an empty string.
                        String res = (String) response;
                        Log.i(TAG, "我去评论接受返回数据:" + res);
                        if (TextUtils.isEmpty(res)) { //json 串为空
                            DebugLog.d(TAG, "我去评论json为null");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据错误，请重新刷新数据", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AssessMessage(-1));
                        } else {  //有值
                            AssessResponse assessResponse = GsonUtil.fromGson(res, AssessResponse.class);
                            if (assessResponse == null) { //转换结果对象为空
                                DebugLog.d(TAG, "gson个格式化结果对象");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据错误，请重新刷新数据", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new AssessMessage(-1));
                            } else { //转换结果对象有值
                                // Example: code 205 opens the logout dialog built from the server
                                // message, and subscribers waiting on AssessMessage receive
                                // nothing for this request.
                                if(assessResponse.getCode()>=200 && assessResponse.getCode()<207){  //需要退出，重新登录
                                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,assessResponse.getMsg()).show();
                                }else if(assessResponse.getCode()==1){ //返回正常数据
                                DebugLog.d(TAG, "我去评论返回数据有效");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "发表评论成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new AssessMessage(1));
                            }else{ //服务器返回码不为1，返回错误消息
                                // Any code other than 1 or 200 to 206, such as 0 or 500, lands
                                // here and shows the server's message.
                                DebugLog.d(TAG, "我去评论服务器返回code:0");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(), assessResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new AssessMessage(-1));
                            }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        DebugLog.d(TAG, "我去评论失败,网络问题");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网络连接有问题，请重新连接网络", Toast.LENGTH_SHORT).show();
                        // A network failure posts the same -1 as data errors.
                        EventBus.getDefault().post(new AssessMessage(-1));
                    }
                });

    }

}
