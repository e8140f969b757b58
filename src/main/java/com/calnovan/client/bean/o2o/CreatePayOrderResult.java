/*
 * Result of creating a payment order: card and gateway details, the trade number, and the return
 * code, message and state. The class is final, so it cannot be subclassed.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * 创建订单返回信息
 */
public final class CreatePayOrderResult implements Serializable {
	public boolean agreePay;//是否已经勾选过银联支付协议
	public String lastFourCardid;//卡号 后4位
	public String gateId;//银联银行网关 
	public String gateName;//银联银行中文名称 
	
	public String tradeNo;//订单号
	
	public String retCode;
	public String retMsg;
	public String tradeState;
}
