package com.calnovan.client.framework.util;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds the value: 3 dp at density 1.5 is 4.5 + 0.5 = 5
        // px.
        return (int) (dp * density + 0.5f);
    }
}
