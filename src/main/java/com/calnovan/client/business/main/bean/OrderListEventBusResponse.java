/*
 * Event holding one int state, fixed at construction and read through getState. Listeners switch
 * on its value.
 */
package com.calnovan.client.business.main.bean;

/**
 * EventBus result of the order list calls (OrderListHelper, AssessHepler): first page 1/-1/-2, refresh 3/-3/-4, more 5/-5/-6.
 */
public class OrderListEventBusResponse {

    private int state;

    public OrderListEventBusResponse(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
