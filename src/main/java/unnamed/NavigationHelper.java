/*
 * Opens the maintenance fee screen only when MainActivity.checkPermission, called with the
 * activity's decor view and the value 2, returns true. Otherwise it starts nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.business.maintenance_fee.ui.MaintenanceFeeActivity;

public class NavigationHelper {

    /** The user's bills: the property fee screen, for users with a bound house. */
    public static void openPage(Activity activity) {
        if (MainActivity.checkPermission(activity, activity.getWindow().getDecorView(), 2)) {
            activity.startActivity(new Intent(activity, MaintenanceFeeActivity.class));
        }
    }
}
