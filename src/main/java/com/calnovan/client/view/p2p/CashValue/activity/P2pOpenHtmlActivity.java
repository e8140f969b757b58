/*
 * Hosts a pull-to-refresh WebView that loads the URL passed in the "url" extra and watches
 * navigation for return URLs from the tender, recharge, withdrawal, card-binding and agreement
 * flows. setupData reads the extras and calls initDisplay, which configures the WebView and posts
 * the load. SampleWebViewClient inspects each URL, shows a result toast, may start a follow-up
 * screen and closes this one. MyChromeClient swaps the WebView for a full-screen custom view and
 * back, sharing myView and myCallBack with onBackPressed. A separate button posts a password-send
 * request whose success arrives in onSuccess under the REST tag.
 */
package com.calnovan.client.view.p2p.CashValue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.p2p.P2pMainInfoBean;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.header;
import com.calnovan.client.view.p2p.P2pSuccessAct;
import com.calnovan.client.view.p2p.P2pUserInfoAct;
import com.calnovan.client.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;

import unnamed.ToastUtil;
import unnamed.JavascriptBridge;
import unnamed.ViewFinder;
import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.ApiRequestType;

public class P2pOpenHtmlActivity extends NetWorkActivity {
    /**
     * mWebLayout normally holds the WebView; mFullScreenLayout takes the custom view while one is
     * shown.
     */
    private ViewGroup mWebLayout = null, mFullScreenLayout;
    private WebChromeClient chromeClient = null;
    private PullToRefreshWebView mPullRefreshWebView;
    /**
     * Non-null exactly while a custom view is displayed. MyChromeClient and onBackPressed use it
     * to tell whether full-screen mode is active.
     */
    private View myView = null;
    private WebView mWebView = null;
    private LoadingDialog loadingDialog;
    private JavascriptBridge mJsObject;
    /**
     * Saved in onShowCustomView and notified in onHideCustomView, so the WebView learns when the
     * custom view is gone.
     */
    private WebChromeClient.CustomViewCallback myCallBack = null;
    private static final String TAG = P2pOpenHtmlActivity.class.getSimpleName();
    private ViewFinder viewFinder;
    private TextView tv;
    private String url;
    /**
     * Read from the "data" extra and forwarded to P2pSuccessAct after a successful tender.
     */
    private String name;
    /**
     * Request tag passed to sendConnectionPOST and matched in onSuccess to recognise the
     * password-send reply.
     */
    private static final int REST = 10;

    @SuppressWarnings("deprecation")
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, P2pOpenHtmlActivity.class);
        // A null url still starts the activity, but without the extra, so the posted load in
        // initDisplay never calls loadUrl.
        if (url != null) {

            try {
                url = new String(url.getBytes(), "UTF-8");
                intent.putExtra("url", url);
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "", e);
            }

        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void initDisplay() {
        // The toolbar back button blanks the page and finishes at once, whereas system back first
        // walks the WebView history.
        viewFinder.findView(R.id.leftLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearWebView();
                finish();
            }
        });
        // Shown once here; onPageFinished hides it when a page finishes loading.
        loadingDialog = (LoadingDialog) viewFinder.findView(R.id.layoutLoading).get();
        loadingDialog.show();
        mFullScreenLayout = (ViewGroup) viewFinder.findView(R.id.FullScreenLayout).get();
        mWebLayout = (ViewGroup) viewFinder.findView(R.id.WebLayout).get();

        mPullRefreshWebView = (PullToRefreshWebView) viewFinder.findView(R.id.WebView).get();
        // Empty labels remove the last-updated text from both the pull-from-start and
        // pull-from-end indicators.
        mPullRefreshWebView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        mPullRefreshWebView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");

        mWebView = mPullRefreshWebView.getRefreshableView();
        setWebViewSettings(mWebView);

        // Loading is deferred through AppUtils.post, and the null check means a missing url extra
        // leaves the WebView empty.
        AppUtils.post(new Runnable() {

            @Override
            public void run() {
                if (url != null) {
                    Log.i(TAG, "loadUrl : " + url);
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    public void setWebViewSettings(WebView webView) {
        // JavaScript may open windows by itself, and every request carries the fixed user agent
        // string set below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.2.1;) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12A365 ExampleApp/1.0");
        // SampleWebViewClient intercepts navigation to detect return URLs; MyChromeClient handles
        // custom views, console logging and alerts.
        webView.setWebViewClient(new SampleWebViewClient());

        chromeClient = new MyChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mJsObject = new JavascriptBridge(this);
        // Pages can call JavascriptBridge methods through the global name WebViewJavascriptBridge.
        webView.addJavascriptInterface(mJsObject, "WebViewJavascriptBridge");
    }

    private void clearWebView() {
        if (mPullRefreshWebView != null) {
            WebView webView = mPullRefreshWebView.getRefreshableView();
            // Loading about:blank replaces the current page before the activity closes.
            webView.loadUrl("about:blank");
        }
    }

    private void initData() {

    }

    @Override
    public void onBackPressed() {
        WebView webView = mPullRefreshWebView.getRefreshableView();
        // System back first steps back through WebView history. Only when no history is left does
        // it blank the page and close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            clearWebView();
            super.onBackPressed();
        }
        // If a custom view is showing, it is also dismissed, which restores portrait orientation
        // and puts the WebView back.
        if (myView != null) {
            chromeClient.onHideCustomView();
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_p2p_opengetmoney_html;
    }

    @Override
    protected <T> void onSuccess(String result, int where, T ret) {
        // Only a reply tagged REST shows the password-reset toast; all other tags are ignored.
        switch (where) {
            case REST:
                ToastUtil.show(mContext, "密码已经重置");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {

    }

    @Override
    protected void setupData() {
        // The extras are read before initDisplay because the posted load reads url and a
        // successful tender reads name.
        name = getIntent().getStringExtra("data");
        tv = (TextView) findViewById(R.id.rest);
        viewFinder = new ViewFinder(this);
        url = getIntent().getStringExtra("url");
        initDisplay();
        initData();

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends an empty P2pUserBean with the user.sendpassword header, unencrypted, and
                // expects a P2pMainInfoBean reply tagged REST.
                header header = new header("user.sendpassword");
                P2pUserBean P2pUserBean = new P2pUserBean();
                boolean encrypt = false;
                sendConnectionPOST(ApiRequestType.POST, P2pUserBean, header, REST,
                        encrypt, P2pMainInfoBean.class);
            }
        });

    }

    public class MyChromeClient extends WebChromeClient {
        View mProgressView;

        @Override
        // 视频播放
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Only one custom view can be shown at a time; a second request is refused at once by
            // telling its callback that it is hidden.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The WebView is detached from mWebLayout and the custom view fills mFullScreenLayout,
            // in landscape that follows the sensor.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mWebLayout.removeView(mWebView);
            mFullScreenLayout.setVisibility(View.VISIBLE);
            mFullScreenLayout.addView(view);
            myView = view;
            myCallBack = callback;

        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView in order: portrait orientation, custom view removed,
            // WebView re-added, then the callback is notified. When myView is null it does
            // nothing, so a repeated call is ignored.
            if (myView != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mFullScreenLayout.removeView(myView);
                mFullScreenLayout.setVisibility(View.GONE);
                myView = null;
                mWebLayout.addView(mWebView);
                myCallBack.onCustomViewHidden();

            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // A single ProgressBar is created lazily and reused for every video load.
            if (mProgressView == null) {
                mProgressView = new ProgressBar(P2pOpenHtmlActivity.this);

            }
            return mProgressView;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output is written to the log as message at source:line.
            Log.d(TAG,
                    consoleMessage.message() + " at " + consoleMessage.sourceId() + ":"
                            + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Log.i(TAG, "onCloseWindow");
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.i(TAG, "onJsAlert " + url + " message=" + message);
            return super.onJsAlert(view, url, message, result);
        }

    }

    class SampleWebViewClient extends WebViewClient {
        private SampleWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading : " + url);

            // Each known return key is checked in turn, and the first one found decides the toast
            // and any follow-up screen. The value must be exactly "true" ignoring case, because
            // everything after "respCode=" is returned. For example,
            // ".../mobile-withdrawReturn?respCode=true" shows the withdrawal-success toast and
            // opens P2pUserInfoAct.
            String respCode = getReturnStatus(url, "mobile-tenderReturn");
            if (respCode != null) {

                if (respCode.equalsIgnoreCase("true")) {
                    ToastUtil.show(Toast.LENGTH_SHORT, "投标成功！");
                    Intent intent = new Intent(P2pOpenHtmlActivity.this, P2pSuccessAct.class);
                    // name comes from the "data" extra and is passed on unchanged.
                    intent.putExtra("data", name);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(Toast.LENGTH_SHORT, "投标失败！");
                }
            } else {
                respCode = getReturnStatus(url, "mobile-netSaveReturn");
                if (respCode != null) {

                    if (respCode.equalsIgnoreCase("true")) {
                        ToastUtil.show(Toast.LENGTH_SHORT, "充值成功！");
                    } else {
                        ToastUtil.show(Toast.LENGTH_SHORT, "充值失败！");
                    }
                } else {
                    respCode = getReturnStatus(url, "mobile-withdrawReturn");
                    if (respCode != null) {

                        if (respCode.equalsIgnoreCase("true")) {
                            ToastUtil.show(Toast.LENGTH_SHORT, "提现成功！");
                            startActivity(new Intent(P2pOpenHtmlActivity.this, P2pUserInfoAct.class));
                        } else {
                            ToastUtil.show(Toast.LENGTH_SHORT, "提现失败！");
                        }
                    } else {
                        respCode = getReturnStatus(url, "mobile-bindCardReturn");
                        if (respCode != null) {

                            if (respCode.equalsIgnoreCase("true")) {
                                ToastUtil.show(Toast.LENGTH_SHORT, "绑卡成功！");
                            } else {
                                ToastUtil.show(Toast.LENGTH_SHORT, "绑卡失败！");
                            }
                        } else {
                            respCode = getReturnStatus(url, "mobile-bindAgreementReturn");
                            if (respCode != null) {
                                if (respCode.equalsIgnoreCase("true")) {
                                    ToastUtil.show(Toast.LENGTH_SHORT, "业务授权成功！");
                                    // A successful agreement continues to P2pBindBankcardActivity.
                                    startActivity(new Intent(P2pOpenHtmlActivity.this, P2pBindBankcardActivity.class));
                                } else {
                                    ToastUtil.show(Toast.LENGTH_SHORT, "业务授权失败！");
                                }
                            }
                        }
                    }
                }
            }

            // Any matched return key, success or failure, blanks the page, finishes the activity
            // and returns true, so the WebView does not load the return URL. Any other URL returns
            // false and loads normally.
            if (respCode != null) {
                clearWebView();
                finish();
                return true;
            } else {
                return false;
            }

        }

        // Returns the text after "respCode=" that follows retKey in the url, or null.
        private String getReturnStatus(String url, String retKey) {
            int idx = url.indexOf(retKey);
            if (idx > 0) {
                String substr = url.substring(idx + retKey.length());
                int offset = substr.indexOf("respCode=");
                if (offset >= 0) {
                    return substr.substring(offset + "respCode=".length());
                }
            }

            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished : " + url);
            super.onPageFinished(view, url);
            // Runs after every finished page, including about:blank, hiding the dialog and ending
            // any pull-to-refresh animation.
            loadingDialog.hide();
            mPullRefreshWebView.onRefreshComplete();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i(TAG, "onReceivedSslError ");
            // Any SSL error cancels the load instead of continuing with it.
            handler.cancel();
        }
    }
}
