/*
 * Reply shape with result and message plus data, which holds one bank's bankid, bankname, bankcard
 * and imgUrl.
 */
package com.calnovan.client.bean;

public class BankInfoBean {
	public String result;
	public String message;
	public Data data;

	public static class Data {
		public String bankid;
		public String bankname;
		public String bankcard;
		public String imgUrl;
	}
}
