/*
 * Extends Response with a community_list of CommunityInfo entries.
 */
package com.calnovan.client.bean.response;

import com.calnovan.client.bean.CommunityInfo;

import java.util.List;

public class CommunityListResponse extends Response {
    public List<CommunityInfo> community_list;
}
