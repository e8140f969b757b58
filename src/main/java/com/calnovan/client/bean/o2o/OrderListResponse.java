/*
 * Response envelope carrying an OrderList page as data.
 */
package com.calnovan.client.bean.o2o;

public class OrderListResponse extends O2oResponse {
	public OrderList data;
}
