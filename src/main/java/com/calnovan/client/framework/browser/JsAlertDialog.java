/*
 * Wraps a single-button AlertDialog and ties the callback to dismissal, not to the button, so the
 * button and the back key both answer the script once.
 */
package com.calnovan.client.framework.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a page's alert() text; closing it in any way answers the script through OnResult.
 */
final class JsAlertDialog {
    private final AlertDialog dialog;

    JsAlertDialog(Activity activity, String message, final OnResult onResult) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // onResult may be null; dismissal then does nothing more.
                if (onResult != null) {
                    onResult.onResult();
                }
            }
        });
    }

    void show() {
        dialog.show();
    }

    interface OnResult {
        void onResult();
    }
}
