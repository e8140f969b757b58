/*
 * Centred vertical panel of a spinner, a title and an optional message for the loading, error and
 * no-network states. All three public calls go through show, which makes the panel visible and
 * replaces its click handler each time.
 */
package com.calnovan.client.business.common.ui.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StateView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView messageView;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        titleView = new TextView(context);
        messageView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showLoading(String message) {
        // Loading passes its text as the title with a null message, so only the spinner and one
        // line show.
        show(true, message, null, null);
    }

    /**
     * A null retry leaves no click handler on the panel.
     */
    public void showError(String title, String message, final Runnable retry) {
        show(false, title, message, retry);
    }

    public void showNoNetwork() {
        // Fixed texts with no retry, so tapping the panel does nothing.
        show(false, "网络不可用", "请检查网络设置", null);
    }

    private void show(boolean progress, String title, String message, final Runnable retry) {
        setVisibility(VISIBLE);
        // The spinner shows only for the loading state.
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        titleView.setText(title);
        messageView.setText(message);
        // A null message hides the second line; an empty string keeps it visible but blank.
        messageView.setVisibility(message == null ? GONE : VISIBLE);
        // Passing null removes any listener from an earlier state, so a retry from an error state
        // cannot run after switching to loading.
        setOnClickListener(retry == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry.run();
            }
        });
    }
}
