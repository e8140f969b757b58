/*
 * Uses the same codes as AgainCityInfoResponse but is a separate type, so only subscribers of this
 * class receive it.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of reloading the city list (CityInfoHelper): 1 ok, -1 failed, -2 empty.
 */
public class CityOnReflushMessgae {

    private int code;

    public CityOnReflushMessgae(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
