/*
 * Event whose only state is a public int code set by its constructor.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of loading the "me" page data (MySettingHelper): 1 ok, -1 failed.
 */
public class MySettingMessage {

    public int code;

    public MySettingMessage(int code) {
        this.code = code;
    }
}
