/*
 * Defines a callback for the two buttons and wires them: cancel only notifies, while confirm opens
 * the dialler and then notifies.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before dialling a number; on confirm it dials and tells the callback.
 */
public class CallDialog extends PlacedDialog {

    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    public CallDialog(Context context, String phone) {
        // Without a callback, both buttons just close the dialog.
        this(context, phone, null);
    }

    public CallDialog(final Context context, final String phone, final Callback callback) {
        super(context);
        setMessage("拨打电话：" + phone);
        setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This runs only for the cancel button; closing the dialog with back or an outside
                // touch does not call onCancel.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        setButton(BUTTON_POSITIVE, "呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialling comes first, so onConfirm runs after the dialler has been asked to
                // open.
                CallUtil.call(context, phone);
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }
}
