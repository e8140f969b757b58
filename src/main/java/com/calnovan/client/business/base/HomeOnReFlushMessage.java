/*
 * Immutable carrier of one int result code posted through EventBus, set once in the constructor.
 */
package com.calnovan.client.business.base;

/**
 * EventBus result of reloading the community list (CityInfoHelper): 1 ok, -1 failed, -2 empty.
 */
public class HomeOnReFlushMessage {

    private int code;

    public HomeOnReFlushMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
