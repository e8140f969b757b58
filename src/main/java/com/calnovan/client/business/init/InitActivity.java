/*
 * Static helpers that close the app. exit only forwards to exitApp.
 */
package com.calnovan.client.business.init;

import android.app.Activity;
import android.content.Context;

import com.calnovan.client.MainApplication;

/**
 * The app's exit: every screen that registered with the application is finished, then the caller.
 */
public class InitActivity {

    public static void exitApp(Context context) {
        // Every registered screen is finished first, and the caller is finished after them. A
        // Context that is not an Activity, such as the application, skips the second step.
        MainApplication.getInstance().finishActivities();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void exit(Context context) {
        exitApp(context);
    }
}
