/*
 * Event carrying one int code set at construction. getCode reads it, and toString prints it as
 * PayMessage{code=...}.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of loading the order shown on the pay screen (PayHelper): 1 ok, -1 failed.
 */
public class PayMessage {

    private int code;

    public PayMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "PayMessage{" +
                "code=" + code +
                '}';
    }
}
