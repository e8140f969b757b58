/*
 * Page of ItemOrigin entries extending O2oListHeader, carried by OriginListResponse.
 */
package com.calnovan.client.bean.o2o.delivery;

import com.calnovan.client.bean.o2o.O2oListHeader;

import java.util.ArrayList;

public class OriginList extends O2oListHeader {
	public ArrayList<ItemOrigin> item_origin_list;
}
