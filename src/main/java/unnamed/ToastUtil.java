/*
 * Shows one-off toasts, either on a given context or on the application from
 * MainApplication.getInstance(), so it needs no activity.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.calnovan.client.MainApplication;

public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int duration, String message) {
        // Only an exact Toast.LENGTH_LONG stays long; any other value, such as 3500, becomes
        // LENGTH_SHORT.
        Toast.makeText(MainApplication.getInstance(), message,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int duration, String message) {
        show(duration, message);
    }
}
