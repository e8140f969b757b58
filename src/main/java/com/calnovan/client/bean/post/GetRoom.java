/*
 * Wraps a single building id in the public field building_id.
 */
package com.calnovan.client.bean.post;

public class GetRoom {
    public int building_id;

    public GetRoom(int id) {
        this.building_id = id;
    }
}
