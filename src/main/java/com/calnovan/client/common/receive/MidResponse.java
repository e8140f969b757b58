/*
 * Holds only the reply code, which has no setter and is filled by reflection-based parsing.
 */
package com.calnovan.client.common.receive;

/**
 * Reply of /user/synUserSecret.json: code 1 ok.
 */
public class MidResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
