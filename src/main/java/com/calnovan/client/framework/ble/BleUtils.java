/*
 * Lazily creates one process-wide Bluetooth LE helper that switches the adapter on, runs LE scans
 * and reacts to each scan result by starting IbeaconService. init must run before start or stop do
 * anything, because both act only once mBluetoothAdapter has been set. IbeaconService calls init,
 * stop and start in that order on every shake. The scan callback reads the static
 * IbeaconService.isCreate flag, so it starts the service only while no instance has marked itself
 * created.
 */
package com.calnovan.client.framework.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;

import com.calnovan.client.framework.util.DebugLog;

/*
 * 1.用于蓝牙功能的初始化，开启，扫描，停止等操作
 */
public class BleUtils {
    private static final String TAG = "BleUtils";
    /**
     * This single shared instance stays null if construction threw NoClassDefFoundError, and
     * getInstance then returns null.
     */
    private static BleUtils bleUtils;

    private BluetoothLeClass mBLE;

    private BluetoothAdapter mBluetoothAdapter;
    private Context context;

    private BleUtils(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lock: the outer test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from each building one. Only the first caller's
     * context is kept.
     */
    public static BleUtils getInstance(Context context) {
        if (bleUtils == null) {
            synchronized (BleUtils.class) {
                if (bleUtils == null) {
                    try {
                        bleUtils = new BleUtils(context);
                    } catch (NoClassDefFoundError e) {
                        DebugLog.i(TAG, e.toString());
                    }
                }
            }
        }
        return bleUtils;
    }

    /**
     * 蓝牙功能初始化
     */
    public void init() {
        // On devices without the LE feature nothing happens, so mBluetoothAdapter stays null and
        // start and stop remain no-ops.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // 初始化BLE
            BluetoothManager bluetoothManager = (BluetoothManager)
                    context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter != null) {
                // enable switches the radio on directly rather than asking the user.
                mBluetoothAdapter.enable();
                // A fresh BluetoothLeClass is built on every init call, so each shake replaces the
                // previous one.
                mBLE = new BluetoothLeClass(context);
                if (!mBLE.initialize()) {
                }
            }
        }
    }

    /**
     * 获取蓝牙适配器
     *
     * @return BluetoothAdapter
     */
    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * 开始扫描蓝牙，该方法有个回调LeScanCallback
     */
    public void start() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    /**
     * 停止扫描蓝牙
     */
    public void stop() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 扫描蓝牙的回调函数,通过判断获得的服务广播来筛选设备
     * 如果满足条件，蓝牙已被筛选,那么就调用startService(intent)startService
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                // This acts only while isCreate is false. A null device or one with no cached
                // UUIDs falls through to starting the service.
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (!IbeaconService.isCreate) {
                        if (device != null) {
                            ParcelUuid[] uuids = device.getUuids();
                            if (uuids != null) {
                                // 只检查第一个服务UUID
                                for (ParcelUuid uuid : uuids) {
                                    // UUID.toString yields lowercase hex, so the text is
                                    // upper-cased to compare against the constant.
                                    String service = uuid.getUuid().toString().toUpperCase();
                                    if ("68747470-3A77-7777-2E65-65756E2E636E".equals(service)) {
                                        Intent intent = new Intent(context, IbeaconService.class);
                                        context.startService(intent);
                                    }
                                    // Returning here ends the callback after the first UUID
                                    // whether or not it matched. Later UUIDs are not checked, and
                                    // the start below is skipped.
                                    return;
                                }
                            }
                        }
                        // This is reached only when device is null or reports no UUIDs.
                        Intent intent = new Intent(context, IbeaconService.class);
                        context.startService(intent);
                    }
                }
            };


}
