/*
 * Creates a loading dialog with the given message through the inherited dialog factory.
 */
package unnamed;

import android.app.Activity;

public class ProgressUtil extends DialogFactory {

    public static LoadingDialog create(Activity activity, String message) {
        return createProgressDialog(activity, message);
    }
}
