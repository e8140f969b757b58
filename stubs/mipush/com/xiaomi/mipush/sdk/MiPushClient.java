// Stand-in for the Xiaomi push SDK: registration answers at once with a made-up regId; tests deliver clicks.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    /**
     * Used when the manifest declares no receiver for RECEIVE_MESSAGE.
     */
    private static final String APP_RECEIVER = "com.calnovan.client.common.receive.MiReceive";

    private static String regId;

    private MiPushClient() {
    }

    /**
     * Registration always succeeds. The same regId is given for the life of the process, and the
     * result reaches the app's receiver on the main looper, as the real SDK's broadcast would.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        // The appId and appKey are only logged here, whereas the Xiaomi SDK checks them with its
        // push servers.
        final Context app = context.getApplicationContext();
        if (regId == null) {
            // The id is made up once per process, unlike the Xiaomi SDK, where the regId is
            // assigned by Xiaomi's push servers.
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        Logger.log("register appId " + appId + ", regId " + regId);
        final MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                Collections.singletonList(regId), ErrorCode.SUCCESS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The receiver is made and called directly instead of being sent a broadcast, as
                // the Xiaomi SDK does.
                PushMessageReceiver receiver = newReceiver(app);
                receiver.onCommandResult(app, result);
                receiver.onReceiveRegisterResult(app, result);
            }
        });
    }

    /**
     * Test hook: hands message to the app's receiver as a tapped notification, on the main looper.
     */
    public static void clickNotification(Context context, final MiPushMessage message) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                newReceiver(app).onNotificationMessageClicked(app, message);
            }
        });
    }

    private static PushMessageReceiver newReceiver(Context context) {
        String name = APP_RECEIVER;
        Intent intent = new Intent(RECEIVE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found != null && !found.isEmpty()) {
            name = found.get(0).activityInfo.name;
        }
        try {
            return (PushMessageReceiver) Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create push receiver " + name, e);
        }
    }
}
