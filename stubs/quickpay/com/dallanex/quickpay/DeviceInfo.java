// Stand-in for the quick-pay SDK: the device identity sent with each payment.
package com.dallanex.quickpay;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    private final String deviceId;

    public DeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id != null ? id : "";
    }

    public String getDeviceId() {
        return deviceId;
    }
}
