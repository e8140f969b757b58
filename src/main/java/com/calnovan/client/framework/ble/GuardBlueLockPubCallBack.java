package com.calnovan.client.framework.ble;

import com.dh.bluelock.callback.BlueLockPubCallBack;

/**
 * Gives empty bodies to the lock library callbacks listed here, so a subclass, such as the one
 * OpenDoorUtils builds, overrides only the events it handles. Because the class is abstract, every
 * other method of BlueLockPubCallBack is left for the subclass to implement.
 */
public abstract class GuardBlueLockPubCallBack implements BlueLockPubCallBack {

    @Override
    public void onBleInit(int result) {
    }


    /**
     * OpenDoorUtils overrides this one to log a successful connection.
     */
    @Override
    public void connectDeviceCallBack(int result, int ext0) {
    }

    @Override
    public void connectingDeviceCallBack(int ext0) {
    }

    @Override
    public void readDeviceInfoCallBack(int resultCode, String DeviceAddr, int DeviceType) {
    }

    @Override
    public void readDeviceConfigCallBack(int resultCode, int RSSI, int delay, int safe, int Alarm) {
    }

    @Override
    public void setDeviceConfigCallBack(int resultCode) {
    }

    @Override
    public void modifyDevicePasswordCallBack(int resultCode) {
    }

    @Override
    public void modifyDeviceNamCallBack(int resultCode) {
    }

    @Override
    public void readInputStatusCallBack(int resultCode, int inputStatus) {
    }

    @Override
    public void resetDeviceCallBack(int resultCode) {
    }

    @Override
    public void registeDeviceCallBack(int resultCode) {
    }

}
