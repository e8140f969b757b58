// Stand-in for Umeng update (not served): a check answers UpdateStatus.Yes when the newest version (system property umeng.update.version, none by default) is newer than the app's, else UpdateStatus.No.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Answers at once from the umeng.update.version system property instead of asking Umeng's
     * server in the background; with the property unset, the listener always gets UpdateStatus.No
     * and a null response.
     */
    public static void update(Context context) {
        String newest = System.getProperty("umeng.update.version");
        UpdateResponse response = null;
        if (newest != null && newer(newest, versionOf(context))) {
            response = new UpdateResponse();
            response.hasUpdate = true;
            response.version = newest;
        }
        if (listener != null) listener.onUpdateReturned(response != null ? UpdateStatus.Yes : UpdateStatus.No, response);
        if (autoPopup) showUpdateDialog(context, response);
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response == null || !response.hasUpdate) return;
        // Only a notice with an OK button; Umeng's dialog offers the download.
        new android.app.AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static String versionOf(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Dotted versions compared number by number: "1.10" is newer than "1.9". */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
