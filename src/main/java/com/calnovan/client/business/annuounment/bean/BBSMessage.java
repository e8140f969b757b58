/*
 * Immutable carrier of one int result code posted through EventBus, set once in the constructor.
 */
package com.calnovan.client.business.annuounment.bean;

/**
 * EventBus result of loading an announcement's detail (BBSHelper): 1 ok, -1 failed, -2 empty.
 */
public class BBSMessage {

    private int code;

    public BBSMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
