package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tells the user the repair or complaint was submitted; the caller acts when it is dismissed.
 */
public class SubmitSuccessDialog extends AlertDialog {

    public SubmitSuccessDialog(Activity activity) {
        super(activity);
        setMessage("提交成功，我们会尽快为您处理");
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }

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
