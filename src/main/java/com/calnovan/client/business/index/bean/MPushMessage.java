/*
 * Carries the outcome of push registration to its EventBus subscribers; both values are fixed by
 * the constructor and read through the getters.
 */
package com.calnovan.client.business.index.bean;

/**
 * EventBus result of the push registration: code 1 with the push id (mid), or an error code.
 */
public class MPushMessage {

    private int code;
    private String mid;

    public MPushMessage(int code, String mid) {
        this.code = code;
        this.mid = mid;
    }

    public int getCode() {
        return code;
    }

    public String getMid() {
        return mid;
    }
}
