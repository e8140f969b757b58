/*
 * Same Message and Head layout as O2oAuthResponse, but here Message carries only MobilePhone.
 */
package com.calnovan.client.bean.o2o;

public class O2oWuyePhoneInfo {

	
	public MessageClass Message;
	public class MessageClass {
		public MessageHead Head;
		public String MobilePhone;	
	}
	public class MessageHead{
		public String ErrMsg;
		public String IsSucc;
	}
}
