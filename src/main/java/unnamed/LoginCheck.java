/*
 * Checks login by passing the activity, the view and a fixed 1 to MainActivity.checkPermission,
 * and returns its result.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.calnovan.client.business.home.MainActivity;

public class LoginCheck {

    public static boolean ensureLogin(Activity activity, View view) {
        return MainActivity.checkPermission(activity, view, 1);
    }
}
