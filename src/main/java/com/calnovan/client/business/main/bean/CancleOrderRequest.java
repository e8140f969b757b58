/*
 * Holds only the order id, fixed at construction; toString prints it.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /order/cancelOrder.json.
 */
public class CancleOrderRequest {

    private String orderId;

    public CancleOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "CancleOrderRequest{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
