/*
 * Immutable carrier of one int result code posted through EventBus; the code is fixed once in the
 * constructor.
 */
package com.calnovan.client.business.annuounment.bean;

/**
 * EventBus result of the announcement list calls (AnnuounmentHelper): first page 1/-1/-2, more 3/-3/-4.
 */
public class AnnuounmentMessage {

    private int code;

    public AnnuounmentMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
