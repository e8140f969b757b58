/*
 * Read-only pair of code and message strings; only getters exist and nothing checks them.
 */
package com.calnovan.client.business.base;

/**
 * Reply with only a code ("1" ok) and a message.
 */
public class BaseBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
