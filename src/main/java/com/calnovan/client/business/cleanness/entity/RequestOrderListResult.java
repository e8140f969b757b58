/*
 * Wraps an OrderList in data and carries no code field of its own.
 */
package com.calnovan.client.business.cleanness.entity;

/**
 * Reply of the order-list request.
 */
public final class RequestOrderListResult {
	private OrderList data;

	public OrderList getData() {
		return data;
	}
}
