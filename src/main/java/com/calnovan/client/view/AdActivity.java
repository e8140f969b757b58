package com.calnovan.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.calnovan.client.R;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.event.MainSwitchEvent;
import com.calnovan.client.view.around.AroundShopDetailActivity;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import unnamed.JavascriptBridge;
import unnamed.EventBusHelper;
import unnamed.ViewFinder;
import unnamed.AppUtils;
import unnamed.CallDialog;
import unnamed.Logger;

public class AdActivity extends Activity {
    private static final String TAG = AdActivity.class.getSimpleName();

    /**
     * Holds the WebView normally; the WebView is detached from it while a full-screen custom view
     * is shown.
     */
    private ViewGroup webContainer = null;
    private WebChromeClient chromeClient = null;
    /**
     * Non-null exactly while a custom view is attached to contentContainer, so it serves as the
     * "showing" flag for both chrome client callbacks and onBackPressed.
     */
    private View customView = null;
    private ViewGroup contentContainer;
    private ViewFinder viewFinder;
    private WebView webView = null;

    private LoadingDialog loadingDialog;
    /**
     * Set together with customView and told when that view is hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    private JavascriptBridge jsBridge;
    /**
     * Null when the launcher passed null or re-encoding failed in start(); in that case nothing is
     * ever loaded.
     */
    private String url;
    private PullToRefreshWebView refreshWebView;

    /**
     * The string's default-charset bytes are re-decoded as UTF-8 and put in the "url" extra; if
     * UTF-8 is unsupported the exception is logged and the activity still starts, without the
     * extra.
     */
    public static void start(Context context, String url) {
        Intent i = new Intent(context, AdActivity.class);
        if(url != null) {
            try {
                String urlEn = new String(url.getBytes(), "UTF-8");
                i.putExtra("url", urlEn);
            } catch (UnsupportedEncodingException e) {
                Logger.error(AdActivity.TAG, "", e);
            }
        }
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        viewFinder = new ViewFinder(this);
        url = getIntent().getStringExtra("url");

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // Skip loads about:blank before finishing so the current page stops running.
        viewFinder.find(R.id.tvSkip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearWebView();
                finish();
            }
        });
        // The dialog is shown at once and stays up until onPageFinished hides it.
        loadingDialog = (LoadingDialog) viewFinder.find(R.id.dlgLoading).getView();
        loadingDialog.show();
        contentContainer = (ViewGroup) viewFinder.find(R.id.wvContainer).getView();
        webContainer = (ViewGroup) viewFinder.find(R.id.webviewContainer).getView();
        refreshWebView = (PullToRefreshWebView)viewFinder.find(R.id.wvPage).getView();
        // Blanks the last-updated label on both the start-edge and end-edge loading layouts of the
        // pull wrapper.
        refreshWebView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        refreshWebView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
        // The inner WebView is what gets configured and loaded; the wrapper only adds the pull
        // gesture.
        webView = refreshWebView.getRefreshableView();
        configureWebView(webView);
        // The load is handed to AppUtils.post instead of being run inline; url is read when the
        // Runnable runs, and a null url skips loading.
        AppUtils.post(new Runnable() {
            @Override
            public void run() {
                if(url != null) {
                    Log.i(TAG, "loadUrl : " + url);
                    webView.loadUrl(url);
                }
            }
        });
    }

    public class CustomViewChromeClient extends WebChromeClient {
        View progressView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one custom view is up is refused by telling its callback
            // it is hidden immediately, keeping the first view in place.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Forces sensor landscape, detaches the WebView and puts the custom view into the now
            // visible contentContainer before recording it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            webContainer.removeView(webView);
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, so repeated hide calls from the system and from
            // onBackPressed do no harm.
            if (customView == null) {
                return;
            } else {
                // Reverses the show steps: portrait, remove the custom view, hide its container,
                // clear the flag, reattach the WebView, then notify the saved callback.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                contentContainer.removeView(customView);
                contentContainer.setVisibility(View.GONE);
                customView = null;
                webContainer.addView(webView);
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // One ProgressBar is created on first request and reused for every later video-loading
            // request.
            if (progressView == null) {
                progressView = new ProgressBar(AdActivity.this);
            }
            return progressView;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Copies page console output to logcat with its source and line; the superclass result
            // decides whether it counts as handled.
            Log.d(TAG, consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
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

    /**
     * Turns on JavaScript and script-opened windows, sets a fixed user-agent string, installs both
     * clients, enables plugins and exposes a JavascriptBridge to page scripts as
     * WebViewJavascriptBridge. It runs before the queued loadUrl, so the first page already sees
     * the bridge and clients.
     */
    public void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.2.1;) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12A365 Xyre/1.0");
        webView.setWebViewClient(new PageWebViewClient());
        chromeClient = new CustomViewChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 设置JS接口
        jsBridge = new JavascriptBridge(this);
        webView.addJavascriptInterface(jsBridge, "WebViewJavascriptBridge");
    }

    /**
     * Loading about:blank replaces the current page; the null check covers calls made before
     * initViews has run.
     */
    private void clearWebView() {
        if (refreshWebView != null) {
            refreshWebView.getRefreshableView().loadUrl("about:blank");
        }
    }

    private void initData() {
    }

    /**
     * 拦截点击电话号码的请求，弹出拨打电话的对话框
     */
    private boolean handleTelLink(WebView view, String url) {
        // Matches "tel:" anywhere in the address, not only as its scheme; the number is everything
        // after it, so "tel:10086" shows a CallDialog for "10086". Returning true keeps the
        // WebView from loading the link.
        int index = url.indexOf("tel:");
        if (index >= 0) {
            String tel = url.substring(index + 4);
            new CallDialog(this, tel).show();
            return true;
        }
        return false;
    }

    /**
     * 处理自定义的App协议
     */
    public boolean handleAppUrl(WebView view, String url) {
        // The whole address is lowercased before parsing, so scheme and host match in any case,
        // but parameter names and values are lowercased too, e.g. "?Type=Food" is read as
        // type=food.
        String urlLower = url.toLowerCase();
        if (urlLower.startsWith("happyleju://")) { //前缀，小写
            URI u = URI.create(urlLower);
            String host = u.getHost();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // Query pairs go into a map, so a repeated name keeps its last value.
            List<NameValuePair> paramList = URLEncodedUtils.parse(u, "utf-8");
            if (paramList != null && paramList.size() > 0) {
                for (NameValuePair p : paramList) {
                    paramMap.put(p.getName(), p.getValue());
                }
            }
            // A link with no query parameters is never handled, whatever its host.
            if (paramMap.size() == 0) { //链接有误
                return false;
            } else if (host.equalsIgnoreCase("rc")) {
                String id = paramMap.get("id");
                if (!TextUtils.isEmpty(id)) {
                    return true;
                }
            } else if (host.equalsIgnoreCase("rent")) {
                String type = paramMap.get("type");
                String id = paramMap.get("id");
                if (!TextUtils.isEmpty(type)) {
                    if (!TextUtils.isEmpty(id)) {
                    }
                    return true;
                }
            } else if (host.equalsIgnoreCase("moment")) {
                String type = paramMap.get("type");
                String id = paramMap.get("id");
                if (!TextUtils.isEmpty(type)) {
                    if (!TextUtils.isEmpty(id)) {

                    }
                    return true;
                }
            } else if (host.equalsIgnoreCase("shop")) {
                // shop with a type and no id posts MainSwitchEvent(3, type); with a type present
                // the link is consumed either way.
                String type = paramMap.get("type");
                String id = paramMap.get("id");
                if (!TextUtils.isEmpty(type)) {
                    if (TextUtils.isEmpty(id)) {
                        EventBusHelper.getInstance().post(new MainSwitchEvent(3, type));
                    }
                    return true;
                }
            } else if (host.equalsIgnoreCase("around")) {
                String tag = paramMap.get("tag");
                String id = paramMap.get("id");
                if (!TextUtils.isEmpty(tag)) {
                    if (TextUtils.isEmpty(id)) {
                        EventBusHelper.getInstance().post(new MainSwitchEvent(4, tag));
                    } else {
                        Intent i = new Intent(this, AroundShopDetailActivity.class);
                        i.putExtra("uuid", Long.parseLong(id));
                        startActivity(i);
                    }
                    return true;
                }
            } else if (host.equalsIgnoreCase("hm")) {
                //不处理
            } else if (host.equalsIgnoreCase("express")) {
                //不处理
            } else if (host.equalsIgnoreCase("lb")) {
                //不处理
            } else if (host.equalsIgnoreCase("im")) {
                String type = paramMap.get("type");
                String id = paramMap.get("id");
                if (!TextUtils.isEmpty(type)) {
                    if (!TextUtils.isEmpty(id)) {
                        if (type.equalsIgnoreCase("1")) {
                            ChatActivity.startSingleChat(this, id, "");
                        } else if (type.equalsIgnoreCase("2")) {
                            ChatActivity.startGroupChat(this, id);
                        }
                    }
                    return true;
                } else { //如果没传type，则打开主界面
                    MainActivity.start(this);
                }
            }
        }
        // Reached for non-happyleju addresses, unknown hosts and hosts whose required parameter is
        // missing.
        return false;
    }

    class PageWebViewClient extends WebViewClient {
        private PageWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading : " + url);
            // Short-circuits: a tel match skips the app-link check, and false from both lets the
            // WebView load normally.
            return handleTelLink(view, url) || handleAppUrl(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished : " + url);
            super.onPageFinished(view, url);
            // A finished page ends both the initial loading dialog and any pull refresh in
            // progress.
            loadingDialog.hide();
            refreshWebView.onRefreshComplete();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i(TAG, "onReceivedSslError ");
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only with no history left is the page blanked and
        // the activity finished.
        WebView webView = refreshWebView.getRefreshableView();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            clearWebView();
            super.onBackPressed();
        }
        // The custom view is hidden after the back handling, so one press while video is full
        // screen both navigates or finishes and restores the WebView.
        if (customView != null) {
            chromeClient.onHideCustomView();
        }
    }
}
