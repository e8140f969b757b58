/*
 * Checks connectivity through the system ConnectivityManager, using the application context. The
 * no-argument form uses MainApplication's instance, and checkNetwork also shows a toast when the
 * check fails. isConnected is the same check under another name.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.calnovan.client.MainApplication;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as unavailable. A network
        // that exists but is not yet connected also returns false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Needs MainApplication.getInstance() to return a context, so it is only usable once the
     * application has been set up.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(MainApplication.getInstance());
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Tells the user when there is no network. */
    public static boolean checkNetwork(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            Toast.makeText(context, "网络不可用，请检查您的网络设置", Toast.LENGTH_SHORT).show();
        }
        return available;
    }
}
