/*
 * Serializable payment trade with ids, notify URL, description, an int amount, a long order date
 * and an expiry string; TradeResponse carries it.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public final class Trade implements Serializable {

	public String uuid;
	public String notifyUrl;
	public String sysId;
	public String userId;
	public String orderId;
	public String orderDesc;
	public int amount;// 金额

	public long orderDate;// 下单时间
	public String expireTime;// 过期时间

	public String remark;
}
