/*
 * Envelope with top-level retCode, retMsg and tradeNo alongside a PayResult data object holding
 * the same three names.
 */
package com.calnovan.client.bean.o2o;

public class PayResponse extends O2oResponse {
	//带签名支付才有的：
	public String retCode;
	public String retMsg;
	public String tradeNo;
	
	public PayResult data;
}
