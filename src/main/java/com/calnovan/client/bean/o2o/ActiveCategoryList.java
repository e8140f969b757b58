/*
 * Page of activity categories; the paging fields come from O2oListHeader.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class ActiveCategoryList extends O2oListHeader {
	
	public List<ActiveCategory> category_list;
}
