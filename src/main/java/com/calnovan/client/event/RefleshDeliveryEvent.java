/*
 * Carries one int type, a public field set by the constructor.
 */
package com.calnovan.client.event;

public class RefleshDeliveryEvent {
    public int type;

    public RefleshDeliveryEvent(int type) {
        this.type = type;
    }
}
