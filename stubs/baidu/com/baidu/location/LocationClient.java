// Stand-in for the Baidu location SDK: reports the location set by system properties baidu.location.* (or setLocation), else a failed fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;
    private int startCount;

    public LocationClient(Context context) {
    }

    /**
     * Test hook: sets the location later start() calls report. lat and lng are required; city and
     * addr may be null.
     */
    public static void setLocation(double lat, double lng, String city, String addr) {
        System.setProperty("baidu.location.lat", String.valueOf(lat));
        System.setProperty("baidu.location.lng", String.valueOf(lng));
        setOrClear("baidu.location.city", city);
        setOrClear("baidu.location.addr", addr);
    }

    /**
     * Test hook: later start() calls report a failed fix.
     */
    public static void clearLocation() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.city");
        System.clearProperty("baidu.location.addr");
    }

    private static void setOrClear(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * The options are ignored here, unlike the Baidu SDK, which applies them. So a nonzero scan
     * span never gives repeated results: every start() gives exactly one result, and isNeedAddress
     * has no effect on whether city and address are set.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * One result per start (a scan span of 0), posted on the main looper to every registered
     * listener. Without a location setting it is a failed fix (TypeCriteriaException).
     */
    public void start() {
        if (started) {
            return;
        }
        // The Baidu SDK finds a fix from GPS, network or cell data; here the result comes only
        // from the baidu.location.* properties.
        started = true;
        final int thisStart = ++startCount;
        final BDLocation location = new BDLocation();
        String lat = System.getProperty("baidu.location.lat");
        String lng = System.getProperty("baidu.location.lng");
        if (lat != null && lng != null) {
            location.locType = BDLocation.TypeGpsLocation;
            location.latitude = Double.parseDouble(lat);
            location.longitude = Double.parseDouble(lng);
            location.city = System.getProperty("baidu.location.city");
            location.addrStr = System.getProperty("baidu.location.addr");
        } else {
            location.locType = BDLocation.TypeCriteriaException;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A stop, or a stop and a new start, drops this result.
                if (!started || thisStart != startCount) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
