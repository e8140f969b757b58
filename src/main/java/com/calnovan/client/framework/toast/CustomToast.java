/*
 * Wraps an Android Toast whose length comes from one number. makeText maps that number to a
 * platform length, and show schedules a cancel on the main thread when the number is a millisecond
 * count. For example, 3000 gives LENGTH_LONG cut off after 3000 ms, and 1500 gives LENGTH_SHORT
 * cut off after 1500 ms.
 */
package com.calnovan.client.framework.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calnovan.client.MainApplication;

/**
 * Toast with a duration: 0 is Toast.LENGTH_SHORT, 1 is Toast.LENGTH_LONG, any larger value is
 * milliseconds (the toast is cancelled then, Android showing it at most LENGTH_LONG).
 */
public final class CustomToast {
    private final Toast toast;
    private final long duration;

    private CustomToast(Toast toast, long duration) {
        this.toast = toast;
        this.duration = duration;
    }

    public static CustomToast makeText(Context context, CharSequence text, long duration) {
        // BrowserViewAdapter passes a null activity when a fragment hosts the page.
        Context ctx = context != null ? context : MainApplication.getInstance();
        // A value of 1, or a count above 2000, picks LENGTH_LONG; everything else, including 0 and
        // negatives, picks LENGTH_SHORT.
        int length = (duration == 1 || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return new CustomToast(Toast.makeText(ctx, text, length), duration);
    }

    public void show() {
        toast.show();
        if (duration > 1) {
            // The main looper's handler runs the cancel on the UI thread, whichever thread called
            // show; 0 and 1 are left to the platform's own timeout.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }
}
