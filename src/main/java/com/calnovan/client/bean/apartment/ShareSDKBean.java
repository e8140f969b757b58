/*
 * Reply holder with message and result text and a nested count value, all strings.
 */
package com.calnovan.client.bean.apartment;

public class ShareSDKBean {

	public String message;
	public String result;
	public Data data;

	public class Data {
		public String count;
	}
}
