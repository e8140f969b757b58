/*
 * A process-wide singleton holding the application context. init must run once, before any
 * instance method, or those methods fail on a null context. The instance methods read package
 * info, settings, display metrics and storage paths through that context; the static ones read
 * only Build and need no init.
 */
package com.calnovan.client.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app facts, read from the application context that init() keeps.
 */
public final class Environment {
    private static final String TAG = Environment.class.getSimpleName();
    private static final Environment INSTANCE = new Environment();

    private Context context;

    private Environment() {
    }

    public static Environment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context, not the caller's, means an Activity passed in is not
        // held for the life of the process.
        this.context = context.getApplicationContext();
    }

    public String getMyVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(TAG, "getMyVersionName()", e);
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /**
     * The device's ANDROID_ID; Android 10 and later give apps no IMEI.
     */
    public String getDevicesID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getScreenWidth() {
        // In pixels, from the display metrics of the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The app's private files directory.
     */
    public String getMyDir() {
        return context.getFilesDir().getPath();
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Device description written at the head of the crash log.
     */
    public static StringBuilder getAllInfo() {
        // Lines are joined by \n, with none after the last line, sdkInt.
        StringBuilder sb = new StringBuilder();
        sb.append("brand = ").append(Build.BRAND).append("\n");
        sb.append("model = ").append(Build.MODEL).append("\n");
        sb.append("osVersion = ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("sdkInt = ").append(Build.VERSION.SDK_INT);
        return sb;
    }
}
