// Stand-in for Umeng social share (not served): hands a platform's sign-in result back to the share service.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    /**
     * Does nothing here, unlike Umeng, which finishes the platform sign-in.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
