/*
 * The code is both a public field and a getter, and both give the value set by the constructor.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of loading an order's comments (AssessListHelper): 1 ok, -1 failed, -2 empty.
 */
public class AssessListMessage {

    public int code;

    public AssessListMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
