/*
 * Event carrying one int saleStatus, a public field set by the constructor.
 */
package com.calnovan.client.event;

public class AroundManagerFilterEvent {
    public int saleStatus;

    public AroundManagerFilterEvent(int saleStatus) {
        this.saleStatus = saleStatus;
    }
}
