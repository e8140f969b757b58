// Stand-in for the Xiaomi push SDK: the receiver base class; MiPushClient calls these callbacks directly.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * The real SDK's onReceive hands broadcasts on to these callbacks; this one is empty.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The stand-in sends no broadcasts; MiPushClient calls the callbacks below itself.
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
