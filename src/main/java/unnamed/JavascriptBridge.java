/*
 * Object exposed to page scripts in a web view. Its annotated methods return the stored token and
 * user id, show a toast and finish the hosting activity.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * What the app's web pages may call as window.WebViewJavascriptBridge.
 */
public class JavascriptBridge {

    private final Activity activity;

    public JavascriptBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getToken() {
        return AppConfig.token;
    }

    @JavascriptInterface
    public String getUserId() {
        return AppConfig.getUserId();
    }

    /**
     * Script calls arrive off the main thread, so the toast is posted to the UI thread.
     */
    @JavascriptInterface
    public void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, message);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
