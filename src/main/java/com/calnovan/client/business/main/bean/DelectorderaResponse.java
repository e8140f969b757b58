/*
 * Event carrying a result code and the pager value handed in by the poster. A listener can use
 * pager to tell which list's delete finished.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of deleting an order (OrderListHelper): 1 ok, -1 failed; pager echoes the caller's type.
 */
public class DelectorderaResponse {

    /**
     * Public and mutable, unlike pager, which can only be read through its getter.
     */
    public int code;
    private int pager;

    public DelectorderaResponse(int code, int pager) {
        this.code = code;
        this.pager = pager;
    }

    public int getPager() {
        return pager;
    }

    @Override
    public String toString() {
        return "DelectorderaResponse{" +
                "code=" + code +
                ", pager=" + pager +
                '}';
    }
}
