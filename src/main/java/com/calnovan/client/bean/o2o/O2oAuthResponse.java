/*
 * Auth reply: Message holds the customer id, name and phone, plus a Head whose ErrMsg and IsSucc
 * are strings.
 */
package com.calnovan.client.bean.o2o;

public class O2oAuthResponse {

	public MessageClass Message;
	public class MessageClass {
		public MessageHead Head;
		public String CustID;
		public String CustName;
		public String MobilePhone;	
	}
	public class MessageHead{
		public String ErrMsg;
		public String IsSucc;
	}
}
