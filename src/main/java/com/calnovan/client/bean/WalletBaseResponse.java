/*
 * Holds only the result flag and message string, with no data payload.
 */
package com.calnovan.client.bean;

public class WalletBaseResponse {
	
	/**
	 * 请求是否有数据响应. 1无数据，0有数据
	 */
	public String result;
	
	/**
	 * 如果没有数据，就展示此消息
	 */
	public String message;
}
