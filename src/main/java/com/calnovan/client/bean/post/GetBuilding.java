/*
 * Wraps a single community id, stored in the public field community_id.
 */
package com.calnovan.client.bean.post;

public class GetBuilding {
    public int community_id;

    public GetBuilding(int id) {
        this.community_id = id;
    }
}
