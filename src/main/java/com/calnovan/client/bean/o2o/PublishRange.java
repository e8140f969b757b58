/*
 * Serializable publish-range holder: an int type defaulting to 0, one community, one city and a
 * string-keyed community map, each created empty at construction.
 */
package com.calnovan.client.bean.o2o;

import com.calnovan.client.bean.CityInfo;
import com.calnovan.client.bean.CommunityInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PublishRange implements Serializable {
	
	public int type = 0;
	public CommunityInfo community = new CommunityInfo();
	public CityInfo city = new CityInfo();
	public Map<String, CommunityInfo> communitys = new HashMap<String, CommunityInfo>();

}
