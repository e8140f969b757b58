/*
 * Page of CollectionItem entries extending O2oListHeader, carrying four separate status counts
 * beside the list.
 */
package com.calnovan.client.bean.o2o.delivery;

import com.calnovan.client.bean.o2o.O2oListHeader;

import java.util.ArrayList;

public class CollectionList extends O2oListHeader {
	public ArrayList<CollectionItem> item_list;

	public int all_count;
	public int undisposed_count;
	public int unsigned_count;
	public int signed_count;
}
