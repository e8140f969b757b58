/*
 * Carries one order id as the delete request body. toString renders that id in a readable, quoted
 * form.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /order/delOrder.json.
 */
public class DelectOrderRequest {

    /**
     * Set once by the constructor. No getter exists, so within this class only toString reads it.
     */
    private String orderId;

    public DelectOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "DelectOrderRequest{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
