/*
 * Turns epoch milliseconds into a fixed-pattern date string.
 */
package com.calnovan.client.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device time zone.
     */
    public static String longdateTo_yyyy_MM_dd_hh_mm_ss(long millis) {
        // SimpleDateFormat is not thread-safe, so a new one per call lets any thread use this.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
