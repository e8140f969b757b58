/*
 * Holds only the order id, fixed at construction with no getter; toString prints it.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /order/confirmReceiveGoods.json.
 */
public class ConfrimOrderRequest {

    private String orderId;

    public ConfrimOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "ConfrimOrderRequest{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
