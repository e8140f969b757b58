// Stand-in for the DH bluetooth-lock SDK: GATT UUIDs of the lock board (the usual HM-10 serial values).
package com.dh.bluelock.util;

import java.util.HashMap;
import java.util.Map;

public final class BoardConstants {

    public static final String CHARACTERISTIC_UUID_STRING = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE_UUID_STRING = "00002a37-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    private static final Map<String, String> NAMES = new HashMap<String, String>();

    static {
        NAMES.put("0000ffe0-0000-1000-8000-00805f9b34fb", "HM 10 Serial");
    }

    private BoardConstants() {
    }

    public static String lookup(String uuid, String defaultName) {
        String name = NAMES.get(uuid);
        return name == null ? defaultName : name;
    }
}
