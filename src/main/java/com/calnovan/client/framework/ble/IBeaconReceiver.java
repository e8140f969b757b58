/*
 * Starts IbeaconService whenever a broadcast it is registered for arrives. IbeaconService
 * registers it for the user-present action, so unlocking the screen re-runs the service's start
 * command.
 */
package com.calnovan.client.framework.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnovan.client.framework.util.DebugLog;

/*
 * 1.收到广播（如屏幕解锁）时启动 IbeaconService
 */
public class IBeaconReceiver extends BroadcastReceiver {
    private static final String TAG = "IBeaconReceiver";

    public IBeaconReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked.
        DebugLog.i(TAG, "unlockScreen");
        Intent intent1 = new Intent(context, IbeaconService.class);
        context.startService(intent1);
    }
}
