/*
 * One order: the buyer, the Shopping item, quantity, status and timestamps, plus flat buyer name,
 * phone and address fields, the order number, the publisher and the payment type. OrderList holds
 * many and OrderSingle holds one.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;
import java.util.Date;

public class Order implements Serializable {
	/** 订单编号 */
	public long uuid;
	/** 购货用户 */
	public Buyer buyer;
	/** 商品 */
	public Shopping shopping;
	/** 下单数量 */
	public int quantity;
	/** 订单状态 */
	public OrderStatus order_status = OrderStatus.ORDERED;
	/** 订货时间 */
	public Date ordering_time;
	/** 发货时间 */
	public Date delivery_time;
	/** 签收时间 */
	public Date signed_time;
	public String buyer_name;
	public String buyer_phone;
	public String buyer_address;
	public String order_num;
	public Publisher publisher;
	public Shopping.PaymentType payment_type;

	/**
	 * A new Order starts as ORDERED; the other two states are DELIVERYING and SIGNED.
	 */
	public enum OrderStatus {
		ORDERED, DELIVERYING, SIGNED
	}

	/**
	 * toString prints buyer under the label user and omits the flat buyer fields, order_num,
	 * publisher and payment_type.
	 */
	@Override
	public String toString() {
		return "Order [uuid=" + uuid + ", user=" + buyer + ", shopping="
				+ shopping + ", quantity=" + quantity + ", orderStatus="
				+ order_status + ", orderingTime=" + ordering_time
				+ ", deliveryTime=" + delivery_time + ", signedTime="
				+ signed_time + "]";
	}
}
