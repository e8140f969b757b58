/*
 * Binds a BrowserView to either a BrowserActivity or a BrowserFragment and configures it from an
 * args bundle: header title, a JavaScript bridge object and the starting URL. Exactly one host is
 * non-null in each init call. The IBrowser methods then forward to the view and do nothing while
 * it is null.
 */
package com.calnovan.client.framework.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.DebugLog;

final class BrowserViewAdapter implements IBrowser {
    private static final String TAG = BrowserViewAdapter.class.getSimpleName();

    private BrowserView browserView;

    BrowserViewAdapter(BrowserActivity activity, BrowserView browserView, Bundle args) {
        init(activity, null, browserView, args);
    }


    BrowserViewAdapter(BrowserFragment fragment, BrowserView browserView, Bundle args) {
        init(null, fragment, browserView, args);
    }

    /**
     * Also called again from BrowserActivity.onNewIntent with the same view. A null bundle becomes
     * an empty one, which hides the header and fails the URL check.
     */
    void init(BrowserActivity activity, BrowserFragment fragment, BrowserView browserView, Bundle args) {
        this.browserView = browserView;
        if (null == args) {
            args = new Bundle();
        }

        // These two entries are always overwritten in the caller's bundle. Every init therefore
        // exposes a new GlobalJavascriptInterface as "native", whatever the caller put there.
        args.putString("javascript_obj_name", "native");
        args.putParcelable("java_obj", new GlobalJavascriptInterface());

        String title_text = args.getString("title_text");
        if (TextUtils.isEmpty(title_text)) {
            if (null != activity) {
                activity.getContentView().hideHeadView();
            } else if (null != fragment) {
                fragment.getContentView().hideHeadView();
            }
        } else if (null != activity) {
            activity.getContentView().showHeadView();
            activity.getContentView().setTitle(title_text);
            activity.getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        }

        String name = args.getString("javascript_obj_name");
        IJavascriptInterface javaCallback = (IJavascriptInterface) args.getParcelable("java_obj");
        // The bridge is registered before the URL loads, so the first page can already use it; its
        // onCreate receives the host, the view and the bundle.
        if (!TextUtils.isEmpty(name) && null != javaCallback) {
            addJavascriptInterface(name, javaCallback);
            if (null != activity) {
                javaCallback.onCreate(activity, browserView, args);
            } else if (null != fragment) {
                javaCallback.onCreate(fragment, browserView, args);
            }
        }

        String url = args.getString("url");
        // An empty URL finishes an activity host and shows a toast; in fragment mode no page
        // loads.
        if (TextUtils.isEmpty(url)) {
            if (null != activity) {
                activity.finish();
            }
            CustomToast.makeText(activity, "无效的URL", 3500L).show();
        } else {
            loadUrl(url);
        }

        DebugLog.d(TAG, "url = " + url);
        DebugLog.d(TAG, "name = " + name);
        DebugLog.d(TAG, "javaCallback = " + javaCallback);
    }

    BrowserView getBrowserView() {
        return browserView;
    }

    @Override
    public void loadUrl(String url) {
        if (null != browserView) {
            browserView.loadUrl(url);
        }
    }

    @Override
    public void loadJavaScript(String js, JSResultCallback jsMethodResultCallback) {
        if (null != browserView) {
            browserView.loadJavaScript(js, jsMethodResultCallback);
        }
    }

    @Override
    public void addJavascriptInterface(String name, IJavascriptInterface javaCallback) {
        if (null != browserView) {
            browserView.addJavascriptInterface(javaCallback, name);
        }
    }

    @Override
    public void handleBack() {
        if (null != browserView) {
            // Replays a back key so BrowserView.onKeyDown chooses between going back and the
            // default handling. Hosts call this only when canGoBack is true, so the goBack path
            // runs and the null event is never read.
            browserView.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    @Override
    public boolean canGoBack() {
        return null != browserView ? browserView.canGoBack() : false;
    }
}
