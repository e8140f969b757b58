/*
 * Serializable record of the user's home, holding ids and names from city down to room, with one
 * method that builds a display address from the names.
 */
package com.calnovan.client.bean;

import java.io.Serializable;

/**
 * 用户所在的房屋（小区、楼栋、单元、房间）
 */
public class DomainInfo implements Serializable {
    public int id;
    public int city_id;
    public int community_id;
    public int building_id;
    public int unit_id;
    public int room_id;
    public String city_name;
    public String community_name;
    public String building_name;
    public String unit_name;
    public String room_name;

    /**
     * Joins the community, building, unit and room names with no separator and skips nulls; for
     * example "A", null, "3" and "101" gives "A3101". city_name and the ids are left out, and all
     * four null gives "".
     */
    public String address() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {community_name, building_name, unit_name, room_name}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
