/*
 * The order id is fixed at construction and has no getter.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /comment/orderCommentPage.json: the order whose comments are shown.
 */
public class AssesslistRequest {

    private String orderId;

    public AssesslistRequest(String orderId) {
        this.orderId = orderId;
    }
}
