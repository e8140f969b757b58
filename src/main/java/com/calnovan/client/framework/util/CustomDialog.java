/*
 * A Dialog base whose subclasses supply an in and an out Animation. setContentView remembers the
 * content view, so show can animate it once the window is up and dismiss can animate it before the
 * window goes. The sizing and dimming helpers edit the window's LayoutParams and write them back.
 */
package com.calnovan.client.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

/**
 * Untitled dialog on a transparent window whose content plays the subclass's in animation on show
 * and its out animation before dismiss. A null animation means none.
 */
public abstract class CustomDialog extends Dialog {
    /**
     * Set only through the View overload of setContentView; while it is null, show and dismiss
     * skip every animation.
     */
    private View contentView;

    public CustomDialog(Activity activity) {
        super(activity);
        // Must run before any content is set, which is why it sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves the dialog's whole look to the content view.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract Animation getDefaultInAnimation();

    protected abstract Animation getDefaultOutAnimation();

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    public void setWindowWidth(int px) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = px;
        getWindow().setAttributes(lp);
    }

    public void setWindowHeight(int px) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = px;
        getWindow().setAttributes(lp);
    }

    /**
     * How dark the screen behind the dialog gets, 0 (none) to 1 (black).
     */
    public void setDim(float amount) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = amount;
        getWindow().setAttributes(lp);
        // Without this flag the window ignores dimAmount.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void show() {
        // The window must be showing before its content can animate.
        super.show();
        Animation in = getDefaultInAnimation();
        if (in != null && contentView != null) {
            contentView.startAnimation(in);
        }
    }

    @Override
    public void dismiss() {
        dismiss(true);
    }

    /**
     * With animate false, or without an out animation, the dialog closes at once; otherwise it
     * closes when the out animation has run its duration.
     */
    public void dismiss(boolean animate) {
        Animation out = animate ? getDefaultOutAnimation() : null;
        // A dialog that is not showing closes straight away, so a repeated dismiss does not start
        // the out animation again.
        if (out == null || contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        contentView.startAnimation(out);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls the Dialog version rather than dismiss(), which would start the out
                // animation once more.
                CustomDialog.super.dismiss();
            }
        }, out.getDuration());
    }
}
