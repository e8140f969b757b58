/*
 * Embeds a BrowserView in the fragment's base view, configured from the fragment arguments through
 * BrowserViewAdapter. In fragment mode the adapter hides the header when no title is given but
 * never shows it. IBrowser calls go to the adapter and are ignored until onCreateView has run.
 */
package com.calnovan.client.framework.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calnovan.client.business.base.BaseFragment;
import com.calnovan.client.business.base.BaseView;

public final class BrowserFragment extends BaseFragment implements IBrowser {
    private BrowserViewAdapter browserViewAdapter;

    @Override
    public BaseView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseView baseView = super.onCreateView(inflater, container, savedInstanceState);

        // getArguments may be null; the adapter then substitutes an empty bundle, which has no
        // URL, so no page loads.
        browserViewAdapter = new BrowserViewAdapter(this, new BrowserView(getActivity()), getArguments());
        baseView.addContentView(browserViewAdapter.getBrowserView());

        return baseView;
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLeftBtnClick() {
        handleBack();
    }

    @Override
    public void handleBack() {
        if (null != browserViewAdapter && canGoBack()) {
            browserViewAdapter.handleBack();
        } else {
            // With no page history, back goes to the host activity's own back handling, skipped
            // when the fragment is detached or the activity is already finishing.
            Activity activity = getActivity();
            if (null != activity && !activity.isFinishing()) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public boolean canGoBack() {
        return null != browserViewAdapter ? browserViewAdapter.canGoBack() : false;
    }
}
