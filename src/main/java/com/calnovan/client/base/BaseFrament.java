/*
 * Base fragment that inflates the subclass's layout, injects its views, builds two image display
 * option sets (plain and rounded), then calls init and setData. Requests go through
 * sendConnectionPOST: when online, it wraps body and header into one JSON object and posts it
 * through the shared HttpUtils. The inner HttpCallback reports start, progress, failure and
 * success back to the fragment, each tagged with the caller's where code. A reply reaches
 * onSuccess only when the response header's errorCode is "200", with the body parsed into the
 * given class. Otherwise errorMsg is toasted and passed to onFailure. One loading dialog is shared
 * by all requests, and vector counts the requests that asked for it.
 */
package com.calnovan.client.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.calnovan.client.R;
import com.calnovan.client.bean.p2p.header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DisplayImageOptions;
import unnamed.HttpClientHelper;
import unnamed.ImageLoader;
import com.alibaba.fastjson.JSON;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NetworkUtil;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import unnamed.ToastUtil;

/**
 * 所有Frament的基类
 * 
 */
public abstract class BaseFrament extends Fragment {

    /**
     * tag 为了打印日志时的输入tag 返回当前Fragment的简单类名字符串
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Set from getActivity in onCreate, so it is null until onCreate has run.
     */
    protected Activity context;

    /**
     * Singleton instance shared with every other caller of getInstance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected View contentView;

    protected Handler mHandler;

    protected DisplayImageOptions options;

    protected DisplayImageOptions optionsRound;

    private LoadingDialog progressDialog;

    /**
     * One entry per in-flight request that showed the dialog. dismissDialog compares its size to
     * decide whether to close the dialog.
     */
    private Vector<Integer> vector; // 存储任务次数

    /**
     * Obtained in onCreate, so requests can only be sent after onCreate.
     */
    private HttpUtils httpUtils;

    /**
     * 初始化进度对话框和HttpUtils
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();

        // Built once per fragment and reused by every request, so showDialog and dismissDialog
        // always act on this single dialog.
        progressDialog = new LoadingDialog(context);
        progressDialog.setLoadingText("载入中...");
        httpUtils = HttpClientHelper.getHttpUtils();

        vector = new Vector<Integer>();
    }

    /**
     * 暂停加载图片
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared image loader instance, not one owned by this fragment.
        imageLoader.pause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager attaches the returned view.
        contentView = inflater.inflate(getContentId(), container, false);
        // Injection must come after inflation because it resolves annotated views inside
        // contentView.
        ViewUtils.inject(this, contentView);

        // Exact scaling, disk and memory caching, and RGB_565 at 2 bytes per pixel instead of 4
        // for ARGB_8888. The default head image shows while loading, for an empty URI and on
        // failure.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.defaul_head_img)
                .showImageForEmptyUri(R.drawable.defaul_head_img)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.defaul_head_img).build();

        // Same as options, but drawn through RoundedBitmapDisplayer(90) and without disk caching.
        optionsRound = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(90)).showImageForEmptyUri(R.drawable.defaul_head_img)
                .showImageOnFail(R.drawable.defaul_head_img)
                .showImageOnLoading(R.drawable.defaul_head_img)
                .build();
        // Runs after both option sets exist, so init and setData in subclasses can use them; init
        // comes first.
        init();

        setData();

        return contentView;
    }

    /**
     * 初始View
     */
    protected abstract void init();

    /**
     * 设置要显示在界面上的数据
     */
    protected abstract void setData();

    /**
     * 得到布局ID，用于在onCreateView()时加载界面
     * 
     * @return layout id
     */
    protected abstract int getContentId();

    /**
     * 网络成功返回的处理，在这里更新ui操作。（与服务器交互成功后的处理）
     * 
     * @param result body数据
     * @param where 交互代号
     */
    protected abstract void onSuccess(String result, int where);

    /**
     * 网络成功返回的处理，在这里更新ui操作。（与服务器交互成功后的处理）
     * 
     * @param result body数据
     * @param where 交互代号
     * @param body 解析后的body对象
     */
    protected abstract <T> void onSuccess(String result, int where, T body);

    /**
     * 网络失败返回的处理（与服务器交互失败后的处理）
     */
    protected abstract void onFailure(String result, int where);

    /**
     * 请求开始时回调
     * 
     * @param where 主要用于区分是哪次交互
     */
    protected void onStart(int where) {
    }

    /**
     * 供子类覆盖的请求结束处理
     */
    protected void onStopped(int where) {
    }

    /**
     * 最好不要写耗时操作
     * 
     * 用于实时获取状态
     */
    protected void onLoading(long total, long current, boolean isUploading, int where) {
    }

    /**
     * 设置progressDialog是否可以取消
     * 
     * @param cancelable
     */
    public void setProgressCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    /**
     * 设置progressDialog要显示的信息
     * 
     * @param msg
     */
    public void setProgressDialogMessage(String msg) {
        progressDialog.setLoadingText(msg);
    }

    /**
     * 网络连接可用时发送POST请求，否则提示网络连接失败
     * 
     * @param url 请求地址
     * @param bodyParams 请求的body数据
     * @param header 请求的头 ---> header
     * @param where 请求的标识
     * @param showDialog 是否显示dialog
     * @param clazz body解析的目标类型
     */
    public <T> void sendConnectionPOST(String url, T bodyParams, header header, int where,
            boolean showDialog, Class<?> clazz) {
        // When offline, only a toast appears: no callback fires, so neither onStart nor onFailure
        // is called and no dialog is shown.
        if (NetworkUtil.isConnected(context)) {
            this.sendConnectionPost(HttpRequest.HttpMethod.POST, url, bodyParams, header, where, showDialog, clazz);
        } else {
            ToastUtil.show(getActivity(), "网络连接失败");
        }
    }

    /**
     * 发送网络请求：将body和header拼成JSON后发送
     * 
     * @see RequestCallBack
     * 
     * @param method 请求方式
     * @param url 请求地址
     * @param bodyParams 请求的body数据
     * @param header 请求的头 ---> header
     * @param where 请求的标识
     * @param showDialog 是否显示dialog
     * @param clazz body解析的目标类型
     */
    private <T> void sendConnectionPost(HttpRequest.HttpMethod method, String url, T bodyParams, header header, int where,
            boolean showDialog, Class<?> clazz) {

        // 设置httpcallBack方法
        HttpCallback<?> httpCallback = new HttpCallback<T>(where, showDialog, clazz);
        // 设置交互参数
        RequestParams params = new RequestParams();
        // 设置请求头和body参数
        params.addHeader("Content-Type", "application/json");
        // For example, a body {"id":1} yields {"body": {"id":1},"header":{...}}, with the header
        // object serialized by fastjson the same way.
        String param = "{\"body\": " + JSON.toJSONString(bodyParams) + ",\"header\":" + JSON.toJSONString(header)
                + "}";
        Logger.e("params", param);
        try {
            // If this throws IllegalArgumentException, the error is logged and the request is
            // still sent without a body entity.
            params.setBodyEntity(new StringEntity(param, "UTF-8"));
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "sendConnectionPost()", e);
        }

        // Asynchronous: results come back later through httpCallback, not to this method.
        httpUtils.send(method, url, params, httpCallback);
    }

    private List<NameValuePair> bodyParams;

    /**
     * 设置body部分的参数详情
     * 
     * @param nameValues body参数名
     * @param numberValues body参数值
     */
    public void setBodyParams(String[] nameValues, String[] numberValues) {
        // Keys and values are paired by index. A length mismatch throws before the previous list
        // is replaced.
        if (nameValues.length != numberValues.length)
            throw new IllegalArgumentException("check your BodyParams key or value length!");

        // Each call discards the earlier list; empty arrays give an empty list.
        bodyParams = new ArrayList<NameValuePair>();

        String params = "body参数：";
        for (int i = 0; i < nameValues.length; i++) {
            BasicNameValuePair basicNameValuePair = new BasicNameValuePair(nameValues[i], numberValues[i]);
            params += nameValues[i] + "=" + numberValues[i] + "&";
            bodyParams.add(basicNameValuePair);
        }
        if (bodyParams.lastIndexOf("&") > 0) {
            params.substring(0, params.length() - 1);
        }
    }

    // 关闭dialog
    /**
     * 隐藏ProgressDialog 如果vector中存在正在执行的任务事件，则执行一次-1
     */
    public void dismissDialog() {
        // If the fragment is detached or its activity is finishing, nothing happens and the
        // counter is not decremented.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                // Example: two requests started with the dialog give size 2. The first to finish
                // removes one entry and the dialog stays open; the second finds size 1, dismisses
                // the dialog and clears the counter.
                if (vector.size() > 1) {
                    vector.remove(0);
                } else {
                    progressDialog.dismiss();
                    vector.clear();
                }
            }
        }
    }

    /**
     * 显示ProgressDialog
     */
    public void showDialog() {
        if (!getActivity().isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    

    // 用户使用App时长统计
    @Override
	public void onResume() {
		super.onResume();
		// The page name is fixed, so every subclass is recorded under the same page in analytics.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	// 用户使用App时长统计
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with onPageStart in onResume, but the end is recorded at destroy rather than at
		// pause.
		MobclickAgent.onPageEnd("MainScreen");
	}

    /**
     * 网络请求回调，将结果分发给BaseFrament的回调方法
     */
    class HttpCallback<T> extends RequestCallBack<String> {

        private boolean showDialog;

        private int where;

        private Class<?> resultClass;

        /**
         * A new callback is made per request, so where, showDialog and resultClass belong to that
         * request alone.
         */
        public HttpCallback(int where, boolean showDialog, Class<?> resultClass) {
            this.where = where;
            this.showDialog = showDialog;
            this.resultClass = resultClass;
        }

        @Override
        public void onStart() {
            super.onStart();
            Logger.i("请求", "---------------->" + getRequestUrl());
            // The counter entry is added before the dialog is shown, so each later dismissDialog
            // call has an entry to balance.
            if (showDialog) {
                vector.add(where);
                BaseFrament.this.showDialog();
            }
            // The subclass hook runs whether or not a dialog was requested.
            BaseFrament.this.onStart(where);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // The request's where code is appended so the subclass can tell concurrent transfers
            // apart.
            BaseFrament.this.onLoading(total, current, isUploading, where);
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // The dialog is dismissed before the subclass handler runs, so it closes even if the
            // handler throws.
            if (showDialog) {
                dismissDialog();
            }
            Logger.i("请求", "---------------->result" + arg1);
            BaseFrament.this.onFailure(arg1, where);
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            if (showDialog) {
                dismissDialog();
            }
            String result = arg0.result;
            Logger.i("NetWorkActivity", "返回:url--->" + getRequestUrl() + "------------>"
                    + result);
            // 解析头部，errorCode为200时解析body，否则提示errorMsg
            try {
                // result is already a String, so toString returns the same text.
                JSONObject jsonObject = new JSONObject(result.toString());
                JSONObject headerJsonObject = jsonObject.getJSONObject("header");
                String success = headerJsonObject.getString("errorCode");

                // errorCode is compared as the string "200".
                if (success.equals("200")) {
                    // The body is passed both raw and parsed by fastjson into resultClass, so
                    // subclasses can use either form.
                    BaseFrament.this.onSuccess(jsonObject.getString("body"), where,
                            JSON.parseObject(jsonObject.getString("body"), resultClass));
                } else {
                    // The server's errorMsg is both toasted here and handed to onFailure, so
                    // subclasses need not show it again.
                    ToastUtil.show(getActivity(),
                            headerJsonObject.getString("errorMsg"));
                    BaseFrament.this.onFailure(headerJsonObject.getString("errorMsg"), where);
                }
            } catch (JSONException e) {
                // On malformed JSON or a missing header, errorCode or errorMsg, the error is only
                // logged: neither onSuccess nor onFailure runs, though the dialog was already
                // dismissed.
                Logger.e(TAG, "onSuccess()", e);
            }
        }
    }
}
