/*
 * Extends Response with one CommunityInfo object held in the field data.
 */
package com.calnovan.client.bean.response;

import com.calnovan.client.bean.CommunityInfo;

public class CommunityInfoResponse extends Response {
    public CommunityInfo data;
}
