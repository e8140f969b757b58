/*
 * Order request: an item reference, quantity, payment type and buyer contact details, plus a
 * to_home_time string.
 */
package com.calnovan.client.bean.o2o;

public class OrderCreate {
	public ShoppingUUid shopping;
	public int quantity;
	public Shopping.PaymentType payment_type;
	public String buyer_name;
	public String buyer_phone;
	public String buyer_address;
	public String to_home_time;
}
