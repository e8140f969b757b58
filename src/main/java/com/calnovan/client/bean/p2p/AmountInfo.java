/*
 * Wraps a single amount String, which the constructor sets once.
 */
package com.calnovan.client.bean.p2p;

public class AmountInfo {
	public String amount;
	
	public AmountInfo(String amount) {
		super();
		this.amount = amount;
	}
}
