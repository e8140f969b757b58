/*
 * Carries only the outcome. The categories themselves come in CateGoreInfo, not in this event.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of loading the goods categories (CateGorysHepler): 1 ok, -1 failed.
 */
public class CateGoreResponse {

    private int res;

    public CateGoreResponse(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
