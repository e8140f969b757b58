/*
 * Carries only a ResponseHeader; subclasses such as InvestAmount add their own fields to it.
 */
package com.calnovan.client.bean.p2p;

public class UserIdResponse {
	public ResponseHeader header;
}
