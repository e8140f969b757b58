/*
 * Fetches one page of the announcement list from the server and reports the outcome over EventBus.
 * Both methods build the same GET URL from the configured base address and the request's page
 * number, send it through OKHttpUtils, and parse the reply into an AnnuounmentResponse. A usable
 * page is stored in Constants.annListResponse before a success event is posted. getFristData
 * signals 1, -1 or -2, while onLoadMore signals 3, -3 or -4, so subscribers can tell which list
 * operation finished. Reply codes from 200 to 206 instead open an exit dialog on the mainActivity
 * held by MainPersenter.
 */
package com.calnovan.client.business.annuounment.modle;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calnovan.client.MainApplication;
import com.calnovan.client.business.annuounment.bean.AnnuounmentMessage;
import com.calnovan.client.business.annuounment.bean.AnnuounmentRequest;
import com.calnovan.client.business.annuounment.bean.AnnuounmentResponse;
import com.calnovan.client.business.main.model.Dialogutils;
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
 * 公告请求辅助类
 */
public class AnnuounmentHelper {

    /**
     * Puts the class name after the same ehome prefix the adapters log under.
     */
    private static final String TAG = "ehome" + AnnuounmentHelper.class.getName();

    /**
     * 从网络中获取首次刷新时的数据，首次加载公告界面时使用
     */
    public static void getFristData(AnnuounmentRequest annuounmentrequest) {
        //1.拼接url
        String url = ConfigFactory.newInstance().getBaseUrl() + "/affiche/afficheList.json";
        // Only the page number is sent; for page 2, the URL ends in
        // /affiche/afficheList.json?page_num=2. This method does not force a first-page value, so
        // the caller's request decides which page arrives.
        url += "?page_num=" + annuounmentrequest.getPageNum();


        DebugLog.i(TAG, "公告列表请求数据:" + annuounmentrequest.toString());

        //2.联网请求数据
        OKHttpUtils.getInstance()
                .url(url)
                .getExecute(new UserCallback() {

                    //3.1请求成功情况下的处理,结果解析，提取数据
                    @Override
                    public void onSuccess(Call call, Object response) {
                        // The callback's response object is cast to String, so UserCallback must
                        // deliver the body text here.
                        String res = (String) response;
                        DebugLog.i(TAG, "公告列表获取数据:" + res);

                        //json数据为空
                        if (TextUtils.isEmpty(res)) {
                            // An empty body is a data error: a toast plus event -1. A parse
                            // failure, an unexpected code or a network failure posts the same -1,
                            // so subscribers cannot tell these cases apart.
                            DebugLog.d(TAG, "公告列表json为null");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                            //发送数据异常消息
                            EventBus.getDefault().post(new AnnuounmentMessage(-1));
                        } else {

                            // json反序列化为response对象，数据有效时保存到全局变量中
                            AnnuounmentResponse annResponse = GsonUtil.fromGson(res, AnnuounmentResponse.class);
                            // A null result from GsonUtil is handled exactly like an empty body.
                            if (annResponse == null) {
                                DebugLog.d(TAG, "gson个格式化结果对象");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                                //发送数据异常消息
                                EventBus.getDefault().post(new AnnuounmentMessage(-1));
                            } else if (annResponse.getCode() >= 200 && annResponse.getCode() < 207) {  //code在200到206之间表示后台异常
                                // This branch shows only the dialog and posts no
                                // AnnuounmentMessage, so subscribers receive no event for these
                                // codes.
                                Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,annResponse.getMsg()).show();
                            } else {
                                // Only reached for codes outside 200 to 206. A code of 1 continues
                                // to the data checks; any other value, such as 0 or 500, goes to
                                // the toast below.
                                if (annResponse.getCode() == 1) {//返回的数据有效
                                    // The checks short-circuit left to right, so getDataPerPage is
                                    // never called on null data and size is never called on a null
                                    // list. An empty page counts as no data and posts -2, not -1.
                                    if (annResponse.getData() == null || annResponse.getData().getDataPerPage() == null || annResponse.getData().getDataPerPage().size() == 0) {
                                        DebugLog.d(TAG, "公告列表数据为null");
                                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                                        //发送数据异常消息
                                        EventBus.getDefault().post(new AnnuounmentMessage(-2));
                                    } else {
                                        DebugLog.d(TAG, "公告列表返回数据有效");
                                        // Assigned before event 1 is posted, so a subscriber
                                        // reading Constants.annListResponse on that event finds
                                        // this reply. It replaces any earlier stored reply.
                                        Constants.annListResponse = annResponse;
                                        //发送数据刷新消息,视图更新成功
                                        EventBus.getDefault().post(new AnnuounmentMessage(1));
                                    }
                                } else {
                                    DebugLog.d(TAG, "公告列表服务器返回code:0");
                                    // For any code other than 1 and 200 to 206, the server's msg
                                    // is shown as is, then -1 is posted.
                                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), annResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                    //发送数据异常消息
                                    EventBus.getDefault().post(new AnnuounmentMessage(-1));
                                }
                            }
                        }
                    }

                    //3.2请求失败情况下的处理,提示信息
                    @Override
                    public void onFail(Call call, IOException e) {
                        DebugLog.d(TAG, "公告列表失败,网络问题");
                        // A transport failure shows a different toast from a data error but posts
                        // the same -1.
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网络连接有问题，请重新连接网络", Toast.LENGTH_SHORT).show();
                        //发送数据异常消息
                        EventBus.getDefault().post(new AnnuounmentMessage(-1));
                    }
                });
    }


    /**
     * 从服务器请求加载更多界面时使用
     */
    public static void onLoadMore(AnnuounmentRequest annuounmentrequest) {
        //1.拼接url
        String url = ConfigFactory.newInstance().getBaseUrl() + "/affiche/afficheList.json";
        // Same URL shape as the first load; only the page number in the request marks a later
        // page, for example page_num=3.
        url += "?page_num=" + annuounmentrequest.getPageNum();
        DebugLog.i(TAG, "公告列表请求加载更多数据url:" + url);

        //2.联网请求数据
        OKHttpUtils.getInstance()
                .url(url)
                .getExecute(new UserCallback() {

                    //3.1请求成功情况下的处理
                    @Override
                    public void onSuccess(Call call, Object response) {
                        String res = (String) response;
                        Log.i(TAG, "公告列表获取数据:" + res);

                        //json数据为空
                        if (TextUtils.isEmpty(res)) {
                            // On this path, failures post -3 instead of -1, so subscribers can
                            // tell a failed extra page from a failed first load.
                            DebugLog.d(TAG, "公告列表json为null");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                            //发送加载更多数据异常消息
                            EventBus.getDefault().post(new AnnuounmentMessage(-3));
                        } else {

                            // json反序列化为response对象，数据有效时保存到全局变量中
                            AnnuounmentResponse annResponse = GsonUtil.fromGson(res, AnnuounmentResponse.class);
                            if (annResponse == null) {
                                DebugLog.d(TAG, "gson个格式化结果对象");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                                //发送加载更多数据异常消息
                                EventBus.getDefault().post(new AnnuounmentMessage(-3));
                            } else {
                                // Logs every code before branching, which the first-load path does
                                // not do.
                                DebugLog.d(TAG, "公告列表服务器返回code:" + annResponse.getCode());
                                if (annResponse.getCode() >= 200 && annResponse.getCode() < 207) {  //code在200到206之间表示后台异常
                                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity,false,annResponse.getMsg()).show();
                                } else if (annResponse.getCode() == 1) {
                                    // A missing or empty page posts -4 on this path, where the
                                    // first load posts -2.
                                    if (annResponse.getData() == null || annResponse.getData().getDataPerPage() == null || annResponse.getData().getDataPerPage().size() == 0) {
                                        DebugLog.d(TAG, "公告列表数据为null");
                                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                                        //发送数据异常消息
                                        EventBus.getDefault().post(new AnnuounmentMessage(-4));
                                    } else {
                                        DebugLog.d(TAG, "公告列表返回数据有效");
                                        // Overwrites the stored reply with this page alone, so
                                        // after event 3, Constants.annListResponse holds only the
                                        // new rows, not the earlier pages.
                                        Constants.annListResponse = annResponse;
                                        //发送数据刷新消息,视图更新成功
                                        EventBus.getDefault().post(new AnnuounmentMessage(3));
                                    }
                                } else {
                                    // Any other code shows the server's msg and posts -3.
                                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), annResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                    //发送数据异常消息
                                    EventBus.getDefault().post(new AnnuounmentMessage(-3));
                                }
                            }
                        }
                    }

                    //3.2请求失败情况下的处理
                    @Override
                    public void onFail(Call call, IOException e) {
                        DebugLog.d(TAG, "公告列表失败,网络问题");
                        // A network failure posts -3, the same event as a data error on this path.
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网络连接有问题，请重新连接网络", Toast.LENGTH_SHORT).show();
                        //发送数据异常消息
                        EventBus.getDefault().post(new AnnuounmentMessage(-3));
                    }
                });
    }
}
