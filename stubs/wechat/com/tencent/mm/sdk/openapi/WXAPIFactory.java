// Stand-in for the WeChat SDK (com.tencent.mm.sdk): makes the API object; tests set how the next answers go.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private static boolean cancelNextSignIn;
    private static boolean pays;

    private WXAPIFactory() {
    }

    /**
     * appId is ignored here, and checkSignature in the overload below too, unlike WeChat, which
     * ties the API object to that app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context);
    }

    /**
     * Test hook: the next sign-in answers ERR_USER_CANCEL instead of ERR_OK.
     */
    public static void cancelNextSignIn() {
        cancelNextSignIn = true;
    }

    /**
     * Test hook: true makes WeChat Pay requests answer paid (0); the default answers cancelled (-2).
     */
    public static void setPays(boolean paid) {
        pays = paid;
    }

    static boolean takeCancelNextSignIn() {
        boolean cancel = cancelNextSignIn;
        cancelNextSignIn = false;
        return cancel;
    }

    static boolean pays() {
        return pays;
    }
}
