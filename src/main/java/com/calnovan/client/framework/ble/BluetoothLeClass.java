/*
 * Looks up the system BluetoothManager once and reads its adapter on every initialize call,
 * logging and returning false when either is missing. Both are kept in fields once found.
 */
package com.calnovan.client.framework.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.calnovan.client.framework.util.DebugLog;

/**
 * Gets hold of the device's Bluetooth LE adapter.
 */
public class BluetoothLeClass {
    private static final String TAG = BluetoothLeClass.class.getSimpleName();

    private final Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    public BluetoothLeClass(Context context) {
        this.context = context;
    }

    /**
     * True when a BluetoothManager and its adapter were found.
     */
    public boolean initialize() {
        // The manager is fetched only on the first call; later calls reuse it but still read the
        // adapter again.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                DebugLog.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // getAdapter gives null on hardware without Bluetooth, which the check below reports as
        // false.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            DebugLog.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }
}
