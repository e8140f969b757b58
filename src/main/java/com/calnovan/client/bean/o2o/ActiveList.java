/*
 * Page of Active records; the paging fields come from O2oListHeader.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class ActiveList extends O2oListHeader {	
	public List<Active> active_list;
}
