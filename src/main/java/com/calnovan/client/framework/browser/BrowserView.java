/*
 * A WebView set up for the app's web pages, with JavaScript, DOM storage, database and geolocation
 * on and a custom user agent. Its WebViewClient shows one loading dialog per page load and sets
 * the host activity's title for some URLs. It turns tel: links into a confirm-then-call dialog and
 * replaces failed pages with an error layout offering reload and exit. Its WebChromeClient shows
 * JavaScript alerts as native dialogs and logs console output. Several paths cast the context to
 * Activity, so the view must be created with an Activity.
 */
package com.calnovan.client.framework.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.R;
import com.calnovan.client.common.global.BrowserConstants;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.DebugLog;

public final class BrowserView extends WebView {
    private static final String TAG = BrowserView.class.getSimpleName();

    private Context mContext;

    public static boolean bIndex;
    private static boolean isSet;
    private LayoutInflater inflater;

    public BrowserView(Context context) {
        super(context);

        init(context);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public BrowserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private final void init(Context context) {
        this.mContext = context;
        // Remote debugging of web contents is a process-wide static WebView switch. It is turned
        // on only for debuggable builds on KitKat or later, where that API exists.
        if (!isSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean debug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (debug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.2.1;) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12A365 Xyre/1.0");
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // Geolocation permissions are stored under the app-private directory named database, which
        // getDir creates if it is absent.
        String databasePath = context.getDir("database", Context.MODE_PRIVATE).getPath();
        getSettings().setGeolocationDatabasePath(databasePath);
        getSettings().setGeolocationEnabled(true);

        // MyWebViewClient is an inner class so it can reach mContext and inflater;
        // MyWebChromeClient is static and works only from its parameters.
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
        // Kept for inflating the error layout in onReceivedError.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * On KitKat and later, evaluateJavascript hands the script's result, encoded as a JSON string,
     * to the callback, and a null callback is tolerated. Earlier versions have no result channel.
     * There the callback object is exposed to the page as jsMethodResultCallback and the script
     * runs through a javascript: URL, so the script itself has to call that object to report back.
     */
    public final void loadJavaScript(String js, final JSResultCallback jsMethodResultCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (null != jsMethodResultCallback) {
                        jsMethodResultCallback.onResult(value);
                    }
                }
            });
        } else {
            addJavascriptInterface(jsMethodResultCallback, "jsMethodResultCallback");
            loadUrl("javascript:" + js);
        }
    }

    /**
     * A back key with history goes back one page and consumes the key.
     * BrowserViewAdapter.handleBack calls this with a null event, which reaches super only when
     * there is no history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.d(TAG, "onKeyDown()");
        boolean result;
        if ((KeyEvent.KEYCODE_BACK == keyCode) && canGoBack()) {     //表示按返回键
            goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private static final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            DebugLog.d(TAG, "onJsAlert() url = " + url + ", message = " + message);

            JsAlertDialog dialog = new JsAlertDialog((Activity) view.getContext(), message, new JsAlertDialog.OnResult() {
                @Override
                public void onResult() {
                    result.confirm();
                }
            });
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            DebugLog.d(TAG, "onJsConfirm() url = " + url + ", message = " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (url.startsWith("xyre:")) {

            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * The older console callback; it logs after the default handling, as the ConsoleMessage
         * overload below does.
         */
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);

            DebugLog.d(TAG, "message = " + message + ", lineNumber = " + lineNumber + ", sourceID = " + sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            DebugLog.d(TAG, "consoleMessage = " + consoleMessage);
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * progressDialog holds at most one loading dialog; lock guards replacing and dismissing it
     * across the page callbacks.
     */
    private final class MyWebViewClient extends WebViewClient {
        private BrowserProgressDialog progressDialog;
        private Object lock = new Object();

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean result = true;
            if (url.startsWith("tel:")) {
                DebugLog.d(TAG, "shouldOverrideUrlLoading() tel");
                final String tel = url.substring(4);
                if (TextUtils.isEmpty(tel)) {
                    CustomToast.makeText(webView.getContext(), "未获取到物业电话", 0L).show();
                } else {
                    SweetAlertDialog dialog = new SweetAlertDialog(getContext());
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitleText("联系物业").setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).setContentText("拨打电话:" + url.substring(4)).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            getContext().startActivity(intent);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                }
            } else {
                result = super.shouldOverrideUrlLoading(webView, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            DebugLog.i(TAG, "onPageStarted() url = " + url);
            // Titles are set only under BrowserActivity, by substring match of the URL against
            // BrowserConstants values; the service introduction URLs are checked before the repair
            // index URL.
            if (mContext instanceof BrowserActivity) {
                //---------------------服务介绍------------------------
                if ((url.contains(BrowserConstants.serviceIntroduceInstallListUrl))
                        || url.contains(BrowserConstants.serviceIntroduceUrl)
                        || url.contains(BrowserConstants.serviceIntroduceFixListUrl)) {
                    ((BrowserActivity) mContext).getContentView().setTitle("服务介绍");
                }
                //---------------------维修------------------------

                else if (url.contains(BrowserConstants.fixIndexUrl_1)) {

                    ((BrowserActivity) mContext).getContentView().setTitle("维修");
                }

            }
            // A redirect or new load can start before the previous one finished, so any open
            // dialog is dismissed before a new one is created, leaving exactly one on screen.
            synchronized (lock) {
                if (null != progressDialog) {
                    progressDialog.dismiss(false);
                }

                progressDialog = BrowserProgressDialog.createInstance((Activity) getContext(), "加载中");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DebugLog.d(TAG, "onPageFinished() url = " + url);
            synchronized (lock) {
                // Clearing the field after dismissal means a second onPageFinished for the same
                // load finds null and does nothing.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss(false);
                    progressDialog = null;
                }
            }

            // Restores visibility that the error layout's reload button set to GONE.
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DebugLog.d(TAG, "onReceivedError() errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
            synchronized (lock) {
                if (null != progressDialog) {
                    progressDialog.dismiss(false);
                    progressDialog = null;
                }
            }


            view.stopLoading();
            view.removeAllViews();
            view.setVisibility(View.VISIBLE);

            View errView = inflater.inflate(R.layout.net_error_prompt, null);
            view.addView(errView);

            WebSettings webSettings = view.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            errView.findViewById(R.id.reLoad_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the view and removes the error layout before retrying failingUrl;
                    // onPageFinished makes the view visible again.
                    view.setVisibility(View.GONE);
                    view.removeAllViews();
                    view.loadUrl(failingUrl);
                }
            });

            // The error layout's back button finishes the host activity, whether it is a
            // BrowserActivity or the activity holding a BrowserFragment.
            errView.findViewById(R.id.err_back_imv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            });
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so pages with certificate errors are not
            // displayed.
            handler.cancel();
        }
    }
}
