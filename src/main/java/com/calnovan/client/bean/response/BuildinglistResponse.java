/*
 * Extends Response with a building_list of BuildingInfo entries.
 */
package com.calnovan.client.bean.response;

import com.calnovan.client.bean.BuildingInfo;

import java.util.List;

public class BuildinglistResponse extends Response {
    public List<BuildingInfo> building_list;
}
