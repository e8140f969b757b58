/*
 * One event type covers two calls. -2 means the first page is empty and -3 means a later page
 * failed, so the sign alone does not tell them apart.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of the category goods calls (ClassifyInfoHelper): first page 1/-1/-2, next pages 3/-3/-4.
 */
public class ClassifyInfoMessage {

    public int code;

    public ClassifyInfoMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
