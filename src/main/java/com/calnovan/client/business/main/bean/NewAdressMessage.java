/*
 * Event holding one public int code, set through the only constructor.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of adding an address (NewAdressHelper): 1 ok, -1 failed.
 */
public class NewAdressMessage {

    public int code;

    public NewAdressMessage(int code) {
        this.code = code;
    }
}
