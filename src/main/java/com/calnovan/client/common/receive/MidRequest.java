/*
 * Carries the one value sent; with no getter, only a reflection-based serializer reads mid.
 */
package com.calnovan.client.common.receive;

/**
 * Body of /user/synUserSecret.json: the push id of this device.
 */
public class MidRequest {

    private String mid;

    public MidRequest(String mid) {
        this.mid = mid;
    }
}
