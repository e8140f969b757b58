package unnamed;

import android.content.Context;

public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }

    public static LoadingDialog2 show(Context context, String text) {
        LoadingDialog2 dialog = new LoadingDialog2(context);
        if (text != null) {
            dialog.setLoadingText(text);
        }
        dialog.show();
        return dialog;
    }

    public static LoadingDialog2 show(Context context) {
        return show(context, null);
    }

    public static LoadingDialog2 create(Context context) {
        return show(context);
    }

    public static LoadingDialog2 showLoading(Context context) {
        return show(context);
    }

    public static LoadingDialog2 open(Context context) {
        return show(context);
    }

    public static LoadingDialog2 obtain(Context context) {
        return show(context);
    }
}
