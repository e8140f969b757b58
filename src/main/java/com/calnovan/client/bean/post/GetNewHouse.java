/*
 * Wraps one string id, stored unchanged in the field houseid.
 */
package com.calnovan.client.bean.post;

public class GetNewHouse {
    public String houseid;

    public GetNewHouse(String houseId) {
        this.houseid = houseId;
    }
}
