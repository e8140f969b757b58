/*
 * Two onCreate overloads let the same object be hosted by either an activity or a fragment, each
 * also receiving the browser view and the args Bundle.
 */
package com.calnovan.client.framework.browser;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Java object exposed to a page's script. It travels in the browser's args Bundle, hence
 * Parcelable, and is told which screen and view host it.
 */
public interface IJavascriptInterface extends Parcelable {
    void onCreate(BrowserActivity activity, BrowserView browserView, Bundle args);

    void onCreate(BrowserFragment fragment, BrowserView browserView, Bundle args);
}
