// Stand-in for the DH bluetooth-lock SDK: a device found by a scan.
package com.dh.bluelock.object;

public class LEDevice {

    private final String deviceType;
    private final String deviceAddr;
    private final String deviceId;

    public LEDevice(String deviceType, String deviceAddr, String deviceId) {
        this.deviceType = deviceType;
        this.deviceAddr = deviceAddr;
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
