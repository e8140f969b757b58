/*
 * Returns MainActivity.checkPermission for the given activity and view at level 1.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.calnovan.client.business.home.MainActivity;

public class ClickGuard {

    public static boolean canClick(Activity activity, View view) {
        return MainActivity.checkPermission(activity, view, 1);
    }
}
