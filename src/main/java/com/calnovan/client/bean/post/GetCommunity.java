/*
 * Wraps a single city id in the public field city_id.
 */
package com.calnovan.client.bean.post;

public class GetCommunity {
    public int city_id;

    public GetCommunity(int id) {
        this.city_id = id;
    }
}
