/*
 * The code is public, with no getter, so subscribers read the field.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of sending a comment (AssessHepler): 1 ok, -1 failed.
 */
public class AssessMessage {

    public int code;

    public AssessMessage(int code) {
        this.code = code;
    }
}
