/*
 * Reply shape with result and message plus data, which holds one verificationCode string.
 */
package com.calnovan.client.bean;

public class CodeBean {
	public String result;
	public String message;
	public Data data;

	public static class Data {
		public String verificationCode;
	}
}
