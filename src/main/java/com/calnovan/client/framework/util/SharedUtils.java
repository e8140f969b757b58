/*
 * Thin wrappers that read, write and delete String entries in one private preferences file.
 */
package com.calnovan.client.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value cache in the app's SharedPreferences. Every value the app keeps here is a String.
 */
public final class SharedUtils {
    /**
     * Every method opens this same file, so keys from all callers share one namespace.
     */
    private static final String FILE_NAME = "share_data";

    private SharedUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes them to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns the stored String, or defaultValue when the key is absent.
     */
    public static Object get(Context context, String key, String defaultValue) {
        // Declared as Object, but getString always returns a String or the default, so callers can
        // cast it to String.
        return prefs(context).getString(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
