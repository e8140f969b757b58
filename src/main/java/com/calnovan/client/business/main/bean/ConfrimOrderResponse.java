/*
 * code is public, while pager is private behind a getter. pager is passed through unchanged, so a
 * subscriber can compare getPager() with its own type and skip events meant for another list.
 * toString prints both values.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of confirming receipt of an order (OrderListHelper): 1 ok, -1 failed; pager echoes the caller's type.
 */
public class ConfrimOrderResponse {

    public int code;
    private int pager;

    public ConfrimOrderResponse(int code, int pager) {
        this.code = code;
        this.pager = pager;
    }

    public int getPager() {
        return pager;
    }

    @Override
    public String toString() {
        return "ConfrimOrderResponse{" +
                "code=" + code +
                ", pager=" + pager +
                '}';
    }
}
