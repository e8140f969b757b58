/*
 * Page of Shopping records with a total count, extending O2oListHeader, carried by
 * ShopingListResponse.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class ShopingList  extends O2oListHeader {	
	public List<Shopping> shopping_list;
	public int total_count;

}
