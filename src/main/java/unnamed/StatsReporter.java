/*
 * Writes payment-screen events as info lines to logcat under UmpStats; for example page "pay",
 * code "0000", message "ok" and shown give "pay 0000 ok (shown)".
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class StatsReporter {

    private static final String TAG = "UmpStats";

    /** Records an event of the payment screen; shown marks a message the user saw. */
    public static void report(Context context, String page, String code, String message, boolean shown) {
        Log.i(TAG, page + " " + code + " " + message + (shown ? " (shown)" : ""));
    }

    public static void report(Context context, String page, String codeAndMessage, boolean shown) {
        Log.i(TAG, page + " " + codeAndMessage + (shown ? " (shown)" : ""));
    }
}
