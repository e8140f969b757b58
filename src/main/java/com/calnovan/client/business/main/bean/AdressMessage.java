/*
 * One event type is shared by three calls. Each value tells both which call it was and whether it
 * worked, so subscribers must match exact values, not just the sign.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of the address list calls (AdressListHelper): list 1/-1/-2, default 4/-4, delete 5/-5.
 */
public class AdressMessage {

    public int code;

    public AdressMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
