/*
 * Posts a classify search request as JSON to the searchGoods endpoint and reports the outcome only
 * as a ClassifyInfoMessage on the default EventBus. getClassifyInfoData and loadMore share the URL
 * and the same decision tree. They differ only in the codes they post: 1, -1 and -2 for a first
 * load, and 3, -3 and -4 for load-more, so subscribers can tell a fresh page from an appended one.
 * Good data is stored in the shared Constants.classifyInfo before the event is posted, and errors
 * also show a toast. Results arrive asynchronously, so callers must wait for the event rather than
 * read Constants.classifyInfo right after calling.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.ClassifyInfoMessage;
import com.calnovan.client.business.main.bean.ClassifyInfoRequest;
import com.calnovan.client.business.main.bean.ClassifyInfoResponse;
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

public class ClassifyInfoHelper {
    private static final String TAG = "ehome"+ClassifyInfoHelper.class.getName();

    //分类详情接口
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/search/searchGoods.json";

    /**
     * Posts 1 when goods came back, -2 when the server reports success but the goods list is null
     * or empty, and -1 for every other failure; codes 200 to 206 post nothing and show the exit
     * dialog instead.
     */
    public static void getClassifyInfoData(ClassifyInfoRequest request) {

        DebugLog.d(TAG, "分类详情请求数据:" + GsonUtil.toGson(request));
        OKHttpUtils.getInstance().
                url(url).
                postJsonString(new Gson().toJson(request)).
                postExecute(new UserCallback()
                {
                    @Override
                    public void onSuccess(Call call, Object response) {
                        // UserCallback is used raw here, so the response is cast to String and any
                        // other type would throw ClassCastException.
                        String res = (String) response;
                        DebugLog.d(TAG, "分类详情获取数据:" + res);
                        // An empty or null body is handled like a transport error, with a toast
                        // and -1.
                        if (TextUtils.isEmpty(res)) {
                            DebugLog.d(TAG, "分类详情json为null");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                    "数据出错，请重新连接网络",
                                    Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ClassifyInfoMessage(-1));
                        } else {
                            ClassifyInfoResponse classifyResponse = GsonUtil.fromGson(res, ClassifyInfoResponse.class);
                            // A null from GsonUtil.fromGson means the body could not be mapped to
                            // ClassifyInfoResponse, and it is handled the same as an empty body.
                            if (classifyResponse==null) {
                                DebugLog.d(TAG, "gson个格式化结果对象");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                        "数据出错，请重新连接网络",
                                        Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new ClassifyInfoMessage(-1));
                            } else {

                                // The upper bound is exclusive, so code 205 lands here while 207
                                // falls to the final else. The exit dialog opens on
                                // MainPersenter's mainActivity with the server message, and no
                                // ClassifyInfoMessage is posted, so a subscriber waiting on this
                                // request gets no event.
                                if (classifyResponse.getCode()>=200&&classifyResponse.getCode()<207){
                                    SweetAlertDialog dialog = Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false,classifyResponse.getMsg());
                                    dialog.show();
                                }else if (classifyResponse.getCode() == 1) {

                                    // Success needs data, a goods list and at least one item; a
                                    // null or zero-size list takes the -2 branch.
                                    if (classifyResponse.getData() != null&&classifyResponse.getData().getGoods()!=null
                                            &&classifyResponse.getData().getGoods().size()!=0) {
                                        DebugLog.d(TAG, "分类详情返回数据有效");
                                        // The shared field is overwritten before posting, so
                                        // subscribers handling event 1 read the new data from
                                        // Constants.classifyInfo.
                                        Constants.classifyInfo = classifyResponse.getData();
                                        EventBus.getDefault().post(new ClassifyInfoMessage(1));
                                    } else {
                                        DebugLog.d(TAG, "分类详情数据为null");
                                        Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                                "没有数据",
                                                Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post(new ClassifyInfoMessage(-2));
                                    }
                                } else {
                                    // Despite the log text, this branch takes any code other than
                                    // 1 and 200 to 206, for example 0 or 207, and toasts the
                                    // server's own message.
                                    DebugLog.d(TAG, "分类详情服务器返回code:0");
                                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), classifyResponse.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new ClassifyInfoMessage(-1));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // An IOException posts -1, the same code as the parse and server-code
                        // failures, so subscribers cannot tell these cases apart by code.
                        DebugLog.d(TAG, "分类详情失败,网络问题");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                "网络连接有问题，请重新连接网络",
                                Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ClassifyInfoMessage(-1));
                    }
                });


    }
    //加载更多
    public static void loadMore(ClassifyInfoRequest request) {

        // Same request and decision tree as getClassifyInfoData, but it posts 3 on goods, -4 when
        // the list is null or empty, and -3 otherwise. It also logs the body with Log.i rather
        // than DebugLog. The new page replaces Constants.classifyInfo here rather than being
        // appended to it.
        OKHttpUtils.getInstance().
                url(url).
                postJsonString(new Gson().toJson(request)).
                postExecute(new UserCallback()
                {
                    @Override
                    public void onSuccess(Call call, Object response) {
                        String res = (String) response;
                        Log.i(TAG, "分类详情获取数据:" + res);
                        if (TextUtils.isEmpty(res)) {
                            DebugLog.d(TAG, "分类详情json为null");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                    "数据出错，请重新连接网络",
                                    Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ClassifyInfoMessage(-3));
                        } else {
                            ClassifyInfoResponse classifyResponse = GsonUtil.fromGson(res, ClassifyInfoResponse.class);
                            if (classifyResponse==null) {
                                DebugLog.d(TAG, "gson个格式化结果对象");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                        "数据出错，请重新连接网络",
                                        Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new ClassifyInfoMessage(-3));
                            } else {

                                // As in the first-load path, codes 200 to 206 show the exit dialog
                                // and post no load-more event.
                                if (classifyResponse.getCode()>=200&&classifyResponse.getCode()<207){
                                    SweetAlertDialog dialog = Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false,classifyResponse.getMsg());
                                    dialog.show();
                                }else if (classifyResponse.getCode() == 1) {

                                    if (classifyResponse.getData() != null&&classifyResponse.getData().getGoods()!=null
                                            &&classifyResponse.getData().getGoods().size()!=0) {
                                        DebugLog.d(TAG, "分类详情返回数据有效");
                                        Constants.classifyInfo = classifyResponse.getData();
                                        EventBus.getDefault().post(new ClassifyInfoMessage(3));
                                    } else {
                                        DebugLog.d(TAG, "分类详情数据为null");
                                        Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                                "没有数据",
                                                Toast.LENGTH_SHORT).show();
                                        // -4 marks a page that came back empty, kept apart from
                                        // the -3 error code.
                                        EventBus.getDefault().post(new ClassifyInfoMessage(-4));
                                    }
                                } else {
                                    DebugLog.d(TAG, "分类详情服务器返回code:0");
                                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), classifyResponse.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new ClassifyInfoMessage(-3));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Call call, IOException e) {
                        // A network failure posts -3, the same code as the parse and server-code
                        // failures.
                        DebugLog.d(TAG, "分类详情失败,网络问题");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(),
                                "网络连接有问题，请重新连接网络",
                                Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ClassifyInfoMessage(-3));
                    }
                });


    }
}
