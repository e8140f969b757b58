/*
 * Response envelope whose data wraps one Order through OrderSingle.
 */
package com.calnovan.client.bean.o2o;

public class OrderDetailResponse extends O2oResponse {
	public OrderSingle data;
}
