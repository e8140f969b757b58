/*
 * Bundles a building id, name and description into public fields, copied unchanged by the
 * constructor.
 */
package com.calnovan.client.bean.post;

public class AddRoom {
    public int building_id;
    public String name;
    public String desc;

    public AddRoom(int building_id, String name, String desc) {
        this.building_id = building_id;
        this.name = name;
        this.desc = desc;
    }
}
