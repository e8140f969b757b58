/*
 * Fetches the comment page for an order by posting a request as JSON to the comment endpoint, then
 * reports the outcome as an AssessListMessage status posted on EventBus. The reply string is
 * parsed with GsonUtil and branched on its code: 200 through 206 open a dialog on the main
 * presenter's activity, 1 carries the data, and any other code shows the server's message. On a
 * usable result the parsed response is stored in Constants.assessListResponse before status 1 is
 * posted, so subscribers read the data from there rather than from the event.
 */
package com.calnovan.client.business.main.model;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.AssessListMessage;
import com.calnovan.client.business.main.bean.AssessListResponse;
import com.calnovan.client.business.main.bean.AssesslistRequest;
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

public class AssessListHelper {
    private static final String TAG = "ehome"+AssessListHelper.class.getName();
    /**
     * Built once, when the class is loaded, from the configured base URL; a base URL changed later
     * is not picked up unless this public field is reassigned.
     */
    public static   String url = ConfigFactory.newInstance().getBaseUrl() + "/comment/orderCommentPage.json";
    /**
     * Returns at once; the outcome arrives later through onSuccess or onFail of the callback. The
     * request is serialized twice, once for the log line and once as the POST body.
     */
    public  static void lookAssess(AssesslistRequest request) {
        Log.i(TAG, "查看评论发送请求信息:" + new Gson().toJson(request));
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(request)).postExecute(new UserCallback() {
            @Override
            public void onSuccess(Call call, Object response) {
                Log.i(TAG,"查看评论接受返回数据:"+ (String)response);
                // An empty or null body counts as a failed fetch: a toast is shown and status -1
                // is posted.
                if (TextUtils.isEmpty((String)response)){
                    DebugLog.d(TAG, "订单列表json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext() , "获取数据失败，请重新连接网络" , Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new AssessListMessage(-1));
                }else {
                    String response1 = (String) response;
                    AssessListResponse assessListResponse = GsonUtil.fromGson(response1, AssessListResponse.class);

                    // A null result from GsonUtil.fromGson means no object could be produced, and
                    // it is handled the same way as an empty body.
                    if (assessListResponse==null){
                        DebugLog.d(TAG, "gson个格式化结果对象");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext() , "获取数据失败，请重新连接网络" , Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new AssessListMessage(-1));
                    }else {
                        // Codes 200 to 206 inclusive, e.g. 203, show a Dialogutils dialog carrying
                        // the server message on MainPersenter's mainActivity; no AssessListMessage
                        // is posted on this path.
                        if (assessListResponse.getCode()>=200&&assessListResponse.getCode()<207){
                            Dialog exitDialog = Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, assessListResponse.getMsg());
                            exitDialog.show();

                        }else  if (assessListResponse.getCode()==1){
                            // Code 1 with missing data or an empty goods comment list posts -2,
                            // which lets listeners tell "no comments" apart from the -1 errors.
                            if (assessListResponse.getData()==null||assessListResponse.getData().getGoodsCommentList()==null
                                    ||assessListResponse.getData().getGoodsCommentList().size()==0){
                                DebugLog.d(TAG, "查看评论数据为null");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext() , "获取数据失败，请重新连接网络" , Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new AssessListMessage(-2));
                            }else {
                                DebugLog.d(TAG, "查看评论返回数据有效");
                                // Assigned before the event is posted, so a subscriber handling
                                // status 1 already finds the new response in Constants.
                                Constants.assessListResponse = assessListResponse;
                                EventBus.getDefault().post(new AssessListMessage(1));

                            }
                        }else {
                            // Any code other than 1 and 200 to 206, such as 0 or 207, lands here,
                            // and the server's msg becomes the toast text.
                            DebugLog.d(TAG, "查看评论服务器返回code:0");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext() , assessListResponse.getMsg() , Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AssessListMessage(-1));

                        }

                    }


                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Transport failures, such as no connection, show a toast and post -1, the same
                // status as a bad reply.
                DebugLog.d(TAG, "查看评论失败,网络问题");
                Toast.makeText(MainApplication.getInstance().getApplicationContext() , "网络连接有问题，请重新连接网络" , Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new AssessListMessage(-1));

            }
        });
    }
}
