/*
 * Plain data holder for a charge result: user id, amount and token.
 */
package com.calnovan.client.bean.p2p;

public class ChargeResponse {
	/** 银行存管系统生成的用户唯一标识*/
	public String userId;
	/** 金额*/
	public String amount;
	/** 银行存管系统生成的交易唯一标识*/
	public String token;
}
