/*
 * Wraps one order id and has no getter and no toString.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /order/showOrderDetail.json.
 */
public class OrderInfoRequest {

    private String orderId;

    public OrderInfoRequest(String orderId) {
        this.orderId = orderId;
    }
}
