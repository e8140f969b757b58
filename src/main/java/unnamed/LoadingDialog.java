/*
 * Loading dialog built on NetWorkLoadingDialog, with factories that create it and show it at once.
 * Every factory without a text ends in show(context, null), which skips setLoadingText. The caller
 * holds the returned dialog and must dismiss it.
 */
package unnamed;

import android.content.Context;

import com.calnovan.client.common.widget.NetWorkLoadingDialog;

public class LoadingDialog extends NetWorkLoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setLoadingText(String text) {
        setMsg(text);
    }

    public static LoadingDialog show(Context context, String text) {
        LoadingDialog dialog = new LoadingDialog(context);
        if (text != null) {
            dialog.setLoadingText(text);
        }
        dialog.show();
        return dialog;
    }

    public static LoadingDialog show(Context context) {
        return show(context, null);
    }

    public static LoadingDialog create(Context context) {
        return show(context);
    }

    public static LoadingDialog showLoading(Context context) {
        return show(context);
    }

    public static LoadingDialog open(Context context) {
        return show(context);
    }

    public static LoadingDialog obtain(Context context) {
        return show(context);
    }
}
