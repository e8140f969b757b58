// Stand-in for Umeng feedback (not served): its log helper, writing to the Android log.
package com.umeng.fb.util;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
