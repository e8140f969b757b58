// Stand-in for the DH bluetooth-lock SDK: the results BlueLockPub reports to the app.
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

public interface BlueLockPubCallBack {

    void onBleInit(int result);

    void scanDeviceCallBack(LEDevice device, int battery, int rssi);

    void scanDeviceEndCallBack(int resultCode);

    void connectDeviceCallBack(int result, int ext0);

    void connectingDeviceCallBack(int ext0);

    void disconnectDeviceCallBack(int resultCode, int ext0);

    void servicefoundCallBack(int resultCode, int deviceStatus);

    void openCloseDeviceCallBack(int resultCode, int battery);

    void readDeviceInfoCallBack(int resultCode, String deviceAddr, int deviceType);

    void readDeviceConfigCallBack(int resultCode, int rssi, int delay, int safe, int alarm);

    void setDeviceConfigCallBack(int resultCode);

    void modifyDevicePasswordCallBack(int resultCode);

    void modifyDeviceNamCallBack(int resultCode);

    void readInputStatusCallBack(int resultCode, int inputStatus);

    void resetDeviceCallBack(int resultCode);

    void registeDeviceCallBack(int resultCode);
}
