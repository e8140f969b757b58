package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

/**
 * Asks before dialling a number; on confirm it dials and tells the callback.
 */
public class CallDialog extends AlertDialog {

    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    public CallDialog(Context context, String phone) {
        this(context, phone, null);
    }

    public CallDialog(final Context context, final String phone, final Callback callback) {
        super(context);
        setMessage("拨打电话：" + phone);
        setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        setButton(BUTTON_POSITIVE, "呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallUtil.call(context, phone);
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    /** Shows at the given gravity and offset, after the delay in milliseconds if one is given. */
    public void show(int gravity, int x, int y, long... delay) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.x = x;
            params.y = y;
            window.setAttributes(params);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delay.length > 0 ? delay[0] : 0L);
    }
}
