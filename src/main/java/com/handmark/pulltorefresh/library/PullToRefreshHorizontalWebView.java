/*
 * Wraps a WebView in a pull-to-refresh container that pulls horizontally: a pull calls the shared
 * listener, which reloads the page, and the chrome client ends the refresh once load progress
 * reaches 100. The WebView comes from createWebView, which on API 9 and later uses an inner
 * subclass that forwards every overscroll to OverscrollHelper along with this container. Both
 * edges always report ready, and saving or restoring instance state adds the WebView's own state
 * to the base class bundle.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.webkit.WebChromeClient;
import android.webkit.WebView;


/**
 * An extension of {@link PullToRefreshBase} that wraps a {@link WebView}.
 *
 */
public class PullToRefreshHorizontalWebView extends PullToRefreshBase<WebView> {

    /**
     * One static listener serves every instance because it acts only on the view passed in; the
     * reload starts a page load, and the refresh indicator stays until chromeClient sees progress
     * 100.
     */
    private static final OnRefreshListener<WebView> reloadListener = new OnRefreshListener<WebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };
    /**
     * Per-instance so that onRefreshComplete reaches this container; it fires on any load that
     * reaches 100, not only loads started by a pull.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (newProgress == 100) {
                onRefreshComplete();
            }
        }
    };

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    public PullToRefreshHorizontalWebView(Context context) {
        super(context);
        // Relies on super having already set mRefreshableView, so the listener and client are
        // attached only after the base constructor returns.
        setOnRefreshListener(reloadListener);
        mRefreshableView.setWebChromeClient(chromeClient);
    }

    public PullToRefreshHorizontalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(reloadListener);
        mRefreshableView.setWebChromeClient(chromeClient);
    }
    
    @Override
	public final Orientation getPullToRefreshScrollDirection() { return Orientation.HORIZONTAL; }

    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView webView;
        // overScrollBy first appeared in API 9 (GINGERBREAD), so older versions get a plain
        // WebView that forwards no overscroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new InternalWebViewSDK9(context, attrs);
        } else {
            webView = new WebView(context, attrs);
        }

        webView.setId(R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // always true for horizontal case at this moment
        return true;
    }

    /**
     * Like the start edge, the end edge never blocks a pull, whatever the page's scroll position.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        return true;
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // Reads the same bundle that onPtrSaveInstanceState filled, where the WebView's entries
        // sit beside the base class entries.
        mRefreshableView.restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        // Adds the WebView's back/forward list to the bundle after the base class has written its
        // entries.
        mRefreshableView.saveState(saveState);
    }

    @TargetApi(9)
    final class InternalWebViewSDK9 extends WebView {

        public InternalWebViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {
            // The WebView scrolls and clamps itself first; its result is returned unchanged, so
            // the helper is only notified and cannot alter the WebView's own scrolling.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshHorizontalWebView.this, deltaX, scrollX, deltaY, scrollY,
                    computeOverscrollRange(), 2, 1.5f, isTouchEvent);
            return returnValue;
        }

        private int computeOverscrollRange() {
            final float contentHeight = mRefreshableView.getContentHeight();
            // Scaled content height minus the visible height inside the padding, never below 0;
            // for example content 1000 at scale 1.5 gives 1500, a view 800 tall with no padding
            // shows 800, so the range is 700.
            return (int) Math.max(0, FloatMath.floor(contentHeight * mRefreshableView.getScale())
                    - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
    }
}
