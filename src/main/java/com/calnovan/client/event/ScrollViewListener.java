/*
 * Callback receiving an ObservableScrollView's new scroll position x, y together with the previous
 * one, oldx, oldy.
 */
package com.calnovan.client.event;

import com.calnovan.client.widget.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
