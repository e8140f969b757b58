// Stand-in for the DH bluetooth-lock SDK: simulates the locks listed in system property bluelock.devices ("id:password[:rssi],..."), or setDevices; answers on the main looper.
package com.dh.bluelock.pub;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BlueLockPub {

    private static final String LOCK_TYPE = "05";
    private static final int BATTERY = 100;
    private static final int DEFAULT_RSSI = -50;
    private static final int RESULT_OK = 0;
    /**
     * What a lock answers to a password it does not expect.
     */
    private static final int RESULT_WRONG_PASSWORD = 4;
    /**
     * servicefoundCallBack's device status once the lock's services are found.
     */
    private static final int STATUS_FOUND = 1;

    private static String devices;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Device id to the password that lock opens for, from the last scan.
     */
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Set<String> connected = new HashSet<String>();
    private BlueLockPubCallBack callBack;
    private boolean scanning;
    private int scanCount;

    private BlueLockPub() {
    }

    public static BlueLockPub bleLockInit(Context context) {
        return new BlueLockPub();
    }

    /**
     * Test hook: the locks later scans find, in the bluelock.devices format; null goes back to the
     * system property.
     */
    public static void setDevices(String spec) {
        devices = spec;
    }

    public void setResultCallBack(BlueLockPubCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reports each configured lock (type "05", battery 100) at once, and the end of the scan after
     * timeoutMs unless stopScanDevice comes first.
     */
    public void scanDevice(int timeoutMs) {
        scanning = true;
        final int scan = ++scanCount;
        String spec = (devices != null) ? devices : System.getProperty("bluelock.devices", "");
        // No Bluetooth LE scan takes place: the locks come only from the configured list, with
        // made-up addresses, unlike the vendor SDK, which reports the locks it hears over the air.
        passwords.clear();
        int count = 0;
        for (String entry : spec.split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length < 2) {
                continue;
            }
            passwords.put(parts[0], parts[1]);
            final int rssi = (parts.length > 2) ? Integer.parseInt(parts[2]) : DEFAULT_RSSI;
            count++;
            final LEDevice device = new LEDevice(LOCK_TYPE,
                    String.format(Locale.US, "DC:0D:30:00:00:%02X", count), parts[0]);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && scan == scanCount) {
                        callBack.scanDeviceCallBack(device, BATTERY, rssi);
                    }
                }
            });
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanning && scan == scanCount) {
                    scanning = false;
                    callBack.scanDeviceEndCallBack(RESULT_OK);
                }
            }
        }, timeoutMs);
    }

    /**
     * Ends a running scan early; the end of the scan is still reported.
     */
    public void stopScanDevice() {
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.scanDeviceEndCallBack(RESULT_OK);
            }
        });
    }

    public void connectDevice(final LEDevice device) {
        // The connection always succeeds here without any radio link, whereas the vendor SDK
        // connects over Bluetooth LE and that can fail or time out.
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected.add(device.getDeviceAddr());
                callBack.connectDeviceCallBack(RESULT_OK, 0);
                callBack.servicefoundCallBack(RESULT_OK, STATUS_FOUND);
            }
        });
    }

    public void disconnectDevice(final LEDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected.remove(device.getDeviceAddr())) {
                    callBack.disconnectDeviceCallBack(RESULT_OK, 0);
                }
            }
        });
    }

    public int getDeviceStatus(LEDevice device) {
        return connected.contains(device.getDeviceAddr())
                ? BluetoothGatt.STATE_CONNECTED : BluetoothGatt.STATE_DISCONNECTED;
    }

    /**
     * The lock opens only for its own id and the password it expects. A lock that is not
     * connected does not answer.
     */
    public void openDevice(final LEDevice device, final String deviceId, final String password) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected.contains(device.getDeviceAddr())) {
                    return;
                }
                String expected = passwords.get(device.getDeviceId());
                boolean opens = device.getDeviceId().equals(deviceId) && expected != null
                        && expected.equals(password);
                callBack.openCloseDeviceCallBack(opens ? RESULT_OK : RESULT_WRONG_PASSWORD, BATTERY);
            }
        });
    }
}
