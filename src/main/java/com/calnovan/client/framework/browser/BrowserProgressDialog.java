/*
 * Builds the loading dialog that BrowserView shows between page start and page finish: not
 * cancelable, lightly dimmed, fixed at 200 by 200, and with no enter or exit animation, because
 * both default animation getters return null.
 */
package com.calnovan.client.framework.browser;

import android.app.Activity;
import android.view.animation.Animation;

final class BrowserProgressDialog extends ProgressDialog {
    private BrowserProgressDialog(Activity context) {
        super(context);
    }

    @Override
    protected Animation getDefaultInAnimation() {
        return null;
    }

    @Override
    protected Animation getDefaultOutAnimation() {
        return null;
    }

    /**
     * The dialog is already showing when returned, so the caller owns a visible dialog and must
     * dismiss it.
     */
    public static BrowserProgressDialog createInstance(Activity activity, String msg) {
        BrowserProgressDialog progressDialog = new BrowserProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setDim(0.12f);
        progressDialog.setWindowWidth(200);
        progressDialog.setWindowHeight(200);
        progressDialog.show();
        return progressDialog;
    }
}
