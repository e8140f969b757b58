/*
 * Holds a community id, name and description as public fields, each set once by the constructor.
 */
package com.calnovan.client.bean.post;

public class AddBuilding {
    public int community_id;
    public String name;
    public String desc;

    public AddBuilding(int id, String name, String desc) {
        this.community_id = id;
        this.name = name;
        this.desc = desc;
    }
}
