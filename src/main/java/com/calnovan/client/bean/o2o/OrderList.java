/*
 * Page of orders, with a total_count beside the O2oListHeader paging fields.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class OrderList extends O2oListHeader {
	public List<Order> order_list;
	public int total_count;
}
