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

    public static LoadingDialog create(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        return dialog;
    }
}
