/*
 * Event with one int code, set in the constructor and read through getCode.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus request to show (1) or hide (-1) the red dot of the "me" tab.
 */
public class MyNotifyMessage {

    private int code;

    public MyNotifyMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
