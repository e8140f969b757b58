/*
 * Response envelope whose data is a Trade, not an Order.
 */
package com.calnovan.client.bean.o2o;

public class OrderCreateResponse extends O2oResponse {
	public Trade data;
}
