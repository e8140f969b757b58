/*
 * Read-only wrapper around one list of Order, which stays null unless filled.
 */
package com.calnovan.client.business.cleanness.entity;

import java.util.List;

/**
 * One page of the user's cleaning orders.
 */
public final class OrderList {
	private List<Order> cleaner_orders;

	public List<Order> getCleaner_orders() {
		return cleaner_orders;
	}
}
