/*
 * Extends Response with a city list and an is_truncated flag.
 */
package com.calnovan.client.bean.response;

import com.calnovan.client.bean.CityInfo;

import java.util.List;

public class CityListResponse extends Response {
    public List<CityInfo> city_list;
    public boolean is_truncated;
}
