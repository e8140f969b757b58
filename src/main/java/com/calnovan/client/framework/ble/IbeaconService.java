/*
 * Background service that turns a phone shake into a door-open attempt. onCreate sets the shared
 * isCreate flag and registers IBeaconReceiver for screen unlock, which starts the service again.
 * onStartCommand lazily builds one OpenDoorUtils and one ShakeListener. Each shake initialises BLE
 * through BleUtils, restarts its scan and asks OpenDoorUtils to scan for a lock and open it.
 */
package com.calnovan.client.framework.ble;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.calnovan.client.framework.util.DebugLog;

/*
 * 摇一摇扫描蓝牙并开门的服务
 */
public class IbeaconService extends Service {
    private static final String TAG = "IbeaconService";
    private BleUtils bleUtils;
    private OpenDoorUtils openDoorUtils;
    private ShakeListener shakeListener;
    // 判断这个服务是否已被创建
    public static boolean isCreate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.i(TAG, isCreate + "");
        // BleUtils' scan callback checks this flag and stops starting the service once it is true.
        isCreate = true;
        IntentFilter localIntentFilter = new IntentFilter(
                "android.intent.action.USER_PRESENT");
        // Highest possible priority, so this receiver is ordered first for the unlock broadcast.
        localIntentFilter.setPriority(Integer.MAX_VALUE);
        IBeaconReceiver mSearchReceiver = new IBeaconReceiver();
        this.registerReceiver(mSearchReceiver, localIntentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "IbeaconService   onstartCommand" + intent);
        // These null checks make repeated starts, such as one per unlock, reuse the same objects.
        // Only one sensor listener is ever registered this way.
        if (openDoorUtils == null) {
            openDoorUtils = OpenDoorUtils.getInstance(IbeaconService.this);
        }
        if (null == shakeListener) {
            shakeListener = new ShakeListener(IbeaconService.this);
            shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    DebugLog.i(TAG, "shake");
                    bleUtils = BleUtils.getInstance(IbeaconService.this);
                    bleUtils.init();
                    // Stopping first keeps an earlier scan from still running when a new shake
                    // starts one.
                    bleUtils.stop();
                    bleUtils.start();
                    openDoorUtils.open();
                }
            });
            shakeListener.start();
        }
        flags = START_FLAG_REDELIVERY;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        // Announces destruction with a broadcast to any receiver of that action.
        Intent intent = new Intent("com.dbjtech.waiqin.destroy");
        sendBroadcast(intent);
        super.onDestroy();
    }


}
