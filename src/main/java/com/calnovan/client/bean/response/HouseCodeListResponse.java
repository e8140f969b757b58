/*
 * Extends Response with HouseCodeInfo entries held under the name room_list.
 */
package com.calnovan.client.bean.response;

import com.calnovan.client.bean.HouseCodeInfo;

import java.util.List;

public class HouseCodeListResponse extends Response {
    public List<HouseCodeInfo> room_list;
}
