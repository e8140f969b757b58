/*
 * Request base holding user_token; its only constructor takes the token, so subclasses must call
 * super with a token argument.
 */
package com.calnovan.client.bean.o2o;

public class O2oReqBase {
	public String user_token;

	public O2oReqBase(String user_token) {
		this.user_token = user_token;
	}
	
}
