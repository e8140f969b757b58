/*
 * Base screen that sets itself up in a fixed order and sends JSON POST requests whose replies come
 * back through two abstract hooks. onCreate registers with the application and builds the loading
 * dialog and HTTP client. It then takes the layout from setView, injects views and only then calls
 * setupData. sendConnectionPOST wraps body and header in one JSON envelope, and the inner
 * HttpCallback passes a reply whose header errorCode is "200" to onSuccess, with the body parsed
 * into the given class, and any other code to a toast plus onFailure. A counter in vector lets
 * overlapping requests share one loading dialog.
 */
package com.calnovan.client.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.bean.p2p.header;

import java.util.Vector;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClientHelper;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.PopupHelper;
import unnamed.ToastUtil;

/**
 * 所有P2P界面的基类
 */
public abstract class NetWorkActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Set true in onCreate and false as the first step of onDestroy, so it marks whether the
     * screen is between those two calls.
     */
    protected boolean isLive;

    private LoadingDialog progressDialog;

    /**
     * Holds one entry for each showDialog call not yet matched by dismissDialog; only its size is
     * read, never the stored values.
     */
    private Vector<Integer> vector;

    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView below, or the platform throws
        // because content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((MainApplication) getApplication()).addActivity(this);
        mContext = this;
        isLive = true;

        progressDialog = new LoadingDialog(this);
        progressDialog.setLoadingText("载入中...");
        httpUtils = HttpClientHelper.getHttpUtils();
        vector = new Vector<Integer>();

        // The order matters: ViewUtils.inject needs the content view set to find annotated views,
        // and setupData runs last so subclasses see injected views.
        setContentView(setView());
        ViewUtils.inject(this);
        setupData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the rest of the teardown, so code that checks isLive stops treating the
        // screen as alive from this point on.
        isLive = false;
        progressDialog.dismiss();
        ((MainApplication) getApplication()).removeActivity(this);
        // PopupHelper keeps its popup in static fields; release drops them when their content was
        // built on this activity, so the destroyed screen is not held.
        PopupHelper.release(this);
        super.onDestroy();
    }

    /**
     * 得到布局ID，用于在onCreate()时加载界面
     */
    protected abstract int setView();

    /**
     * 初始View并设置要显示在界面上的数据
     */
    protected abstract void setupData();

    /**
     * 网络成功返回的处理（与服务器交互成功后的处理）
     *
     * @param result body数据
     * @param where 交互代号
     * @param ret 解析后的body对象
     */
    protected abstract <T> void onSuccess(String result, int where, T ret);

    /**
     * 网络失败返回的处理（与服务器交互失败后的处理）
     */
    protected abstract void onFailure(String result, int where);

    /**
     * 标题栏左侧按钮，点击关闭界面
     */
    protected void setGLeft(boolean show, int drawableRes) {
        // Returns quietly when the layout has no title bar with this id, so screens without one
        // can still call it; setGCenter and setGRigth do the same.
        TextView left = (TextView) findViewById(R.id.p2p_button_left);
        if (left == null) {
            return;
        }
        if (show) {
            left.setVisibility(View.VISIBLE);
            left.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            left.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 标题栏文字
     */
    protected void setGCenter(boolean show, String title) {
        TextView center = (TextView) findViewById(R.id.p2p_title);
        if (center == null) {
            return;
        }
        if (show) {
            center.setVisibility(View.VISIBLE);
            center.setText(title);
        } else {
            center.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 标题栏右侧按钮，点击事件由子类设置
     */
    protected void setGRigth(boolean show, int drawableRes) {
        TextView right = (TextView) findViewById(R.id.p2p_button_right);
        if (right == null) {
            return;
        }
        if (show) {
            right.setVisibility(View.VISIBLE);
            right.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        } else {
            right.setVisibility(View.INVISIBLE);
        }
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
        // With no connection the user only sees a toast; no request is sent, so neither onSuccess
        // nor onFailure is called for this where.
        if (NetworkUtil.isConnected(this)) {
            sendConnectionPost(HttpRequest.HttpMethod.POST, url, bodyParams, header, where, showDialog, clazz);
        } else {
            ToastUtil.show(this, "网络连接失败");
        }
    }

    private <T> void sendConnectionPost(HttpRequest.HttpMethod method, String url, T bodyParams, header header,
            int where, boolean showDialog, Class<?> clazz) {
        HttpCallback httpCallback = new HttpCallback(where, showDialog, clazz);
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        // The request body is one envelope, for example {"body": {"id":1},"header":{...}}, with
        // both parts serialized by fastjson.
        String param = "{\"body\": " + JSON.toJSONString(bodyParams) + ",\"header\":" + JSON.toJSONString(header)
                + "}";
        Logger.e("params", param);
        try {
            params.setBodyEntity(new StringEntity(param, "UTF-8"));
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "sendConnectionPost()", e);
        }
        // send is asynchronous, so this returns at once and the HttpCallback methods run later.
        httpUtils.send(method, url, params, httpCallback);
    }

    /**
     * 隐藏ProgressDialog 如果vector中存在正在执行的任务事件，则执行一次-1
     */
    public void dismissDialog() {
        // Nothing is counted down while the screen is finishing. With two open requests the size
        // is 2: the first reply removes one entry and keeps the dialog, and the second dismisses
        // it and clears the vector. A size of 0 or 1 also dismisses.
        if (!isFinishing()) {
            if (vector.size() > 1) {
                vector.remove(0);
            } else {
                progressDialog.dismiss();
                vector.clear();
            }
        }
    }

    /**
     * 显示ProgressDialog
     */
    public void showDialog() {
        if (!isFinishing()) {
            // Each call adds one entry even while the dialog is already showing, so every show
            // needs its own dismissDialog before the dialog closes.
            vector.add(0);
            progressDialog.show();
        }
    }

    /**
     * 网络请求回调，将结果分发给NetWorkActivity的回调方法
     */
    class HttpCallback extends RequestCallBack<String> {

        private boolean showDialog;

        private int where;

        private Class<?> resultClass;

        public HttpCallback(int where, boolean showDialog, Class<?> resultClass) {
            this.where = where;
            this.showDialog = showDialog;
            this.resultClass = resultClass;
        }

        @Override
        public void onStart() {
            super.onStart();
            Logger.i("请求", "---------------->" + getRequestUrl());
            // The same showDialog flag guards the dismissDialog calls in onFailure and onSuccess,
            // so each request adds and removes at most one counter entry.
            if (showDialog) {
                showDialog();
            }
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            if (showDialog) {
                dismissDialog();
            }
            Logger.i("请求", "---------------->result" + arg1);
            // The transport's failure text goes to the subclass as result, with the where code
            // that was given to sendConnectionPOST.
            NetWorkActivity.this.onFailure(arg1, where);
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            if (showDialog) {
                dismissDialog();
            }
            String result = arg0.result;
            Logger.i("NetWorkActivity", "返回:url--->" + getRequestUrl() + "------------>" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject headerJsonObject = jsonObject.getJSONObject("header");
                // org.json's getString returns a number as text too, so an errorCode of 200 or
                // "200" both match below. If header or errorCode is missing, the JSONException is
                // only logged and neither hook runs.
                String success = headerJsonObject.getString("errorCode");

                if (success.equals("200")) {
                    // The subclass receives the body twice: as the raw JSON string and as an
                    // object parsed into resultClass.
                    NetWorkActivity.this.onSuccess(jsonObject.getString("body"), where,
                            JSON.parseObject(jsonObject.getString("body"), resultClass));
                } else {
                    // The server's errorMsg is shown as a toast and also passed to onFailure, so
                    // subclasses do not need to show it again.
                    ToastUtil.show(NetWorkActivity.this, headerJsonObject.getString("errorMsg"));
                    NetWorkActivity.this.onFailure(headerJsonObject.getString("errorMsg"), where);
                }
            } catch (JSONException e) {
                Logger.e(TAG, "onSuccess()", e);
            }
        }
    }
}
