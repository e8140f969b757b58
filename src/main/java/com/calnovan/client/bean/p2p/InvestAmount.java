/*
 * Adds an amount String to the header inherited from UserIdResponse.
 */
package com.calnovan.client.bean.p2p;

public class InvestAmount extends UserIdResponse {
	public String amount;
}
