/*
 * Hosts a BrowserView as the screen's content and forwards every IBrowser call to a
 * BrowserViewAdapter built in onCreate from the launching intent's "args" bundle. Calls that
 * arrive before onCreate find a null adapter and do nothing. Back handling walks the page history
 * first and finishes the activity only when no earlier page is left.
 */
package com.calnovan.client.framework.browser;

import android.content.Intent;
import android.os.Bundle;

import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

public final class BrowserActivity extends BaseActivity implements IBrowser {
    private static final String TAG = BrowserActivity.class.getSimpleName();

    private BrowserViewAdapter browserViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.d(TAG, "onCreate()");

        browserViewAdapter = new BrowserViewAdapter(this, new BrowserView(this), getIntent().getBundleExtra("args"));
        addContentView(browserViewAdapter.getBrowserView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts two plain String events on the default EventBus as the screen closes, so
        // subscribers listening for those strings are told the browser has gone.
        EventBus.getDefault().post("refresh");
        EventBus.getDefault().post("shopRefresh");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        DebugLog.d(TAG, "onNewIntent()");
        // A reused instance reinitializes the same adapter and view with the new intent's bundle,
        // so the new URL loads in the existing page.
        browserViewAdapter.init(this, null, browserViewAdapter.getBrowserView(), intent.getBundleExtra("args"));
    }

    @Override
    public void loadUrl(String url) {
        if (null != browserViewAdapter) {
            browserViewAdapter.loadUrl(url);
        }
    }

    @Override
    public void loadJavaScript(String js, JSResultCallback jsMethodResultCallback) {
        if (null != browserViewAdapter) {
            browserViewAdapter.loadJavaScript(js, jsMethodResultCallback);
        }
    }

    @Override
    public void addJavascriptInterface(String name, IJavascriptInterface javaCallback) {
        if (null != browserViewAdapter) {
            browserViewAdapter.addJavascriptInterface(name, javaCallback);
        }
    }

    @Override
    public void onLeftBtnClick() {
        handleBack();
    }

    @Override
    public void handleBack() {
        // With no history, for example on the first page loaded, canGoBack is false and the
        // activity finishes.
        if (null != browserViewAdapter && canGoBack()) {
            browserViewAdapter.handleBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean canGoBack() {
        return null != browserViewAdapter ? browserViewAdapter.canGoBack() : false;
    }
}
