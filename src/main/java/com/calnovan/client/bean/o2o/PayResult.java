/*
 * Payment outcome: return code, message and trade number, all strings.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class PayResult implements Serializable {

	public String retCode;
	public String retMsg;
	public String tradeNo;//交易号	
}
