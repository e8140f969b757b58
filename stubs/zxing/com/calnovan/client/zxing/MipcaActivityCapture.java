// Stand-in for the camera QR scanner (a device): returns at once the code a test set, or the system property scanner.code.
package com.calnovan.client.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {

    private static String nextCode;

    public static synchronized void setNextCode(String code) {
        nextCode = code;
    }

    private static synchronized String takeCode() {
        String code = nextCode;
        nextCode = null;
        return code != null ? code : System.getProperty("scanner.code");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = takeCode();
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("code", code));
        }
        finish();
    }
}
