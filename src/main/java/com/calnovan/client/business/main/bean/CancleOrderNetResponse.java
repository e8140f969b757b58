/*
 * The network reply, separate from CancleorderResponse, the EventBus result of the same call.
 */
package com.calnovan.client.business.main.bean;

/**
 * Reply of /order/cancelOrder.json: code 1 ok, 200 to 206 sign in again.
 */
public class CancleOrderNetResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
