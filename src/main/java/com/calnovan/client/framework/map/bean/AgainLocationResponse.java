/*
 * Immutable carrier of one int result code, set in the constructor and read through getRes.
 */
package com.calnovan.client.framework.map.bean;

/**
 * EventBus result of a new location fix (BaiduMapManager): 1 ok, -1 failed.
 */
public class AgainLocationResponse {

    private int res;

    public AgainLocationResponse(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
