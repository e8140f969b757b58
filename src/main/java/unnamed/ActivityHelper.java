/*
 * Keeps the Activity it was built with; no other behaviour is defined.
 */
package unnamed;

import android.app.Activity;

public class ActivityHelper {

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
