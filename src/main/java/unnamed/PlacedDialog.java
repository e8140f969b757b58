/*
 * Placement is written into the window attributes right away, while showing is posted to a
 * main-looper handler, so the dialog appears only after the current main-thread work ends, even
 * with no delay.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

/** An AlertDialog that its callers show at a gravity and offset, after an optional delay. */
public class PlacedDialog extends AlertDialog {

    public PlacedDialog(Context context) {
        super(context);
    }

    /** Shows at the given gravity and offset, after the delay in milliseconds if one is given. */
    public void show(int gravity, int x, int y, long... delay) {
        place(this, gravity, x, y);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delay.length > 0 ? delay[0] : 0L);
    }

    /** Puts the dialog's window at the given gravity and offset. */
    static void place(Dialog dialog, int gravity, int x, int y) {
        Window window = dialog.getWindow();
        // A dialog without a window is left unplaced instead of failing.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.x = x;
            params.y = y;
            window.setAttributes(params);
        }
    }
}
