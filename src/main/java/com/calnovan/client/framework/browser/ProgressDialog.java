/*
 * Builds its layout in code, an indeterminate spinner above a centred white message on a dark
 * rounded panel, and sets it as the content of the CustomDialog. The class is abstract and
 * package-private, so a subclass in this package must be used.
 */
package com.calnovan.client.framework.browser;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovan.client.framework.util.CustomDialog;

/**
 * Spinner with a message on a dark rounded panel.
 */
abstract class ProgressDialog extends CustomDialog {
    /**
     * Kept so setMessage can change the text after construction.
     */
    private final TextView messageTv;

    ProgressDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        // ARGB with alpha 0xCC of 0xFF, so the black panel is about 80% opaque.
        bg.setColor(0xCC000000);
        // 16 is in pixels, not dp, so the corners look smaller on dense screens.
        bg.setCornerRadius(16);
        // setBackgroundDrawable is the older name of setBackground and works on all API levels.
        layout.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        messageTv = new TextView(activity);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setGravity(Gravity.CENTER);
        layout.addView(messageTv);

        setContentView(layout);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }
}
