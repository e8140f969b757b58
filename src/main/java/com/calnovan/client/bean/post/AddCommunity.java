/*
 * Bundles a city id, name, manager id and description into public fields, each copied unchanged
 * from the matching constructor argument.
 */
package com.calnovan.client.bean.post;

public class AddCommunity {
    public int city_id;
    public String name;
    public int manager_id;
    public String desc;

    public AddCommunity(int city_id, String name, int manager_id, String desc) {
        this.city_id = city_id;
        this.name = name;
        this.manager_id = manager_id;
        this.desc = desc;
    }
}
