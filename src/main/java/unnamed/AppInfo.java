/*
 * Supplies the installed app's version name through one eagerly created shared instance, asking
 * the package manager on every call.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.calnovan.client.MainApplication;

public class AppInfo {

    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    public String getVersionName() {
        MainApplication app = MainApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager cannot find this app's own package, so callers
            // get an empty string instead of an exception.
            return "";
        }
    }
}
