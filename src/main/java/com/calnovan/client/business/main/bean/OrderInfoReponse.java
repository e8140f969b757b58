/*
 * Event with a single public int code, assigned by the constructor.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of loading an order's detail (OrderInfoHelper): 1 ok, -1 failed.
 */
public class OrderInfoReponse {

    public int code;

    public OrderInfoReponse(int code) {
        this.code = code;
    }
}
