// Stand-in for Umeng analytics (not served): records the session and page events instead of sending them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Events are kept in memory here; Umeng's real MobclickAgent reports them to its analytics
 * service.
 */
public class MobclickAgent {

    private static final List<String> EVENTS = new ArrayList<String>();

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(EVENTS);
    }

    private static synchronized void record(String event) {
        EVENTS.add(event);
    }
}
