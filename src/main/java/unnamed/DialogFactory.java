package unnamed;

import android.app.Activity;

public class DialogFactory {

    /** A loading dialog with the message, already showing. */
    public static LoadingDialog createProgressDialog(Activity activity, String message) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setLoadingText(message);
        dialog.show();
        return dialog;
    }

    public static LoadingDialog showLoading(Activity activity, String message) {
        return createProgressDialog(activity, message);
    }

    public static LoadingDialog createLoadingDialog(Activity activity, String message) {
        return createProgressDialog(activity, message);
    }

    public static LoadingDialog showProgress(Activity activity, String message) {
        return createProgressDialog(activity, message);
    }
}
