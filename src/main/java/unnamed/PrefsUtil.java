/*
 * Reads and writes strings and booleans in named private preference files of the application,
 * looked up again on every call. Writes use apply, so they reach memory at once and the disk
 * later; put is the same as putString.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnovan.client.MainApplication;

public class PrefsUtil {

    private static SharedPreferences prefs(String name) {
        return MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, String key, String defValue) {
        return prefs(name).getString(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    public static void put(String name, String key, String value) {
        putString(name, key, value);
    }

    public static boolean getBoolean(String key, String name, boolean defValue) {
        return prefs(name).getBoolean(key, defValue);
    }

    public static void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }
}
