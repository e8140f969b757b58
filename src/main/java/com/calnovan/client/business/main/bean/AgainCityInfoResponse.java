/*
 * Uses the same codes as CityOnReflushMessgae but is a separate type, so EventBus delivers it only
 * to subscribers of this class.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of reloading the city list for the state screen (CityInfoHelper): 1 ok, -1 failed, -2 empty.
 */
public class AgainCityInfoResponse {

    private int res;

    public AgainCityInfoResponse(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
