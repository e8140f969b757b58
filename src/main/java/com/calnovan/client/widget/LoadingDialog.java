/*
 * An overlay view that shows either a loading panel or a retry panel, inflated from a layout on
 * construction. show displays the overlay with the loading panel, showRetry swaps in the retry
 * panel and keeps a listener, and hide removes the whole overlay. A click on the overlay or on the
 * retry panel hides the retry panel. Once a listener is set, that click also calls the listener,
 * restores the original message and brings back the loading panel, so the caller's retry runs
 * while loading is shown.
 */
package com.calnovan.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovan.client.R;

/**
 * <p/>
 * "Waiting..." dialog
 */
public class LoadingDialog extends FrameLayout {

    public LoadingDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LoadingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_loading, this);
        // The whole overlay is clickable, so it also consumes taps over the views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });

        retryView = findViewById(R.id.retry_panel);
        // Starts hidden; only showRetry makes it visible.
        retryView.setVisibility(GONE);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick();
            }
        });
        panel = findViewById(R.id.loading_panel);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        messageView = (TextView) findViewById(R.id.message_view);

        dismissable = true;

        // override the defaults with the text view XML properties
        defaultMessage = messageView.getText() != null ? messageView.getText().toString() : "";
    }

    private View retryView;
    private View panel;
    private ProgressBar progressBar;
    private TextView messageView;

    private boolean dismissable;
    private String defaultMessage;

    /**
     * Without a listener, only the retry panel is hidden, and the loading panel stays as it was.
     */
    private void handleClick() {
        retryView.setVisibility(GONE);
        // The listener runs before the message is reset and the panel is shown, so any text the
        // listener sets with setMessage is replaced by the default.
        if (dismissListener != null) {
            dismissListener.onDismissClick();
            setMessage(defaultMessage);
            showPanel();
        }
    }


    private void showPanel() {
        panel.setVisibility(VISIBLE);
    }

    private void hidePanel() {
        panel.setVisibility(GONE);
    }

    /* ### PUBLIC API ######### */


    public void setMessage(String text) {
        messageView.setText(text);
    }


    /**
     * Stores the listener for later clicks and shows only the retry panel; the overlay's own
     * visibility is not changed here, so the retry panel appears only if the overlay is already
     * shown.
     */
    public void showRetry(OnDismissClickListener clickListener) {
        dismissListener = clickListener;
        hidePanel();
        dismissable = false;
        retryView.setVisibility(VISIBLE);
    }

    public void showError(OnDismissClickListener clickListener) {
        showRetry(clickListener);
    }

    /**
     * Hides the whole overlay; show later makes the loading panel visible again but does not reset
     * the retry panel.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        showPanel();
    }

    public void showLoading() {
        show();
    }

    private OnDismissClickListener dismissListener;

    public interface OnDismissClickListener {
        public void onDismissClick();
    }

}
