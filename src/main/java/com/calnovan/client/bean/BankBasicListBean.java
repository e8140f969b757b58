/*
 * Reply shape with result and message plus data, which holds a list of bank id and name pairs.
 */
package com.calnovan.client.bean;

import java.util.ArrayList;

public class BankBasicListBean {
	public String result;
	public String message;
	public Data data;

	public static class Data {
		public ArrayList<BankList> banklist;
	}

	public static class BankList {
		public String bankid;
		public String bankname;
	}
}
