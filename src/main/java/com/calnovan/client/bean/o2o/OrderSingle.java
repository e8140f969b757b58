/*
 * Wrapper holding one Order for OrderDetailResponse.
 */
package com.calnovan.client.bean.o2o;

public class OrderSingle {
	public Order order;
}
