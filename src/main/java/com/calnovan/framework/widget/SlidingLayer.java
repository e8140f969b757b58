/*
 * A frame that slides in from its right edge when opened, and slides back out before hiding when
 * closed. A flag that starts false tracks the open state. Calls that match the current state do
 * nothing, and each call cancels any running animation first.
 */
package com.calnovan.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    private static final long DURATION = 250;

    private boolean opened;

    public SlidingLayer(Context context) {
        super(context);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisibility(opened ? VISIBLE : GONE);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smoothAnim) {
        if (opened) return;
        opened = true;
        animate().cancel();
        setVisibility(VISIBLE);
        // Without a measured width there is nothing to slide, so the layer simply appears.
        if (smoothAnim && getWidth() > 0) {
            setTranslationX(getWidth());
            animate().translationX(0).setDuration(DURATION).setListener(null).start();
        } else {
            setTranslationX(0);
        }
    }

    public void closeLayer(boolean smoothAnim) {
        if (!opened) return;
        opened = false;
        animate().cancel();
        if (smoothAnim && getWidth() > 0) {
            animate().translationX(getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Checking the flag keeps a layer that was reopened during the slide-out from
                    // being hidden.
                    if (!opened) setVisibility(GONE);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }
}
