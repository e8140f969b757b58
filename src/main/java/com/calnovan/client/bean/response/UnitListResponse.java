/*
 * Extends Response with a unit_list of UnitInfo entries.
 */
package com.calnovan.client.bean.response;

import com.calnovan.client.bean.UnitInfo;

import java.util.List;

public class UnitListResponse extends Response {
    public List<UnitInfo> unit_list;
}
