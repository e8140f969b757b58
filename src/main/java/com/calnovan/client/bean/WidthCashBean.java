/*
 * Holds a paged list of withdrawal records; each WithdrawRecordList entry has a date, amount and
 * status description, all as strings.
 */
package com.calnovan.client.bean;

import java.util.ArrayList;

public class WidthCashBean {
	public String result;
	public String message;
	public Data data;
	public class Data {
		public String maxPageNum;
		public String currentPageNum;
		public ArrayList<WithdrawRecordList> withdrawRecordList;
	}
	public class WithdrawRecordList { 
		public String withdrawDate;
		public String withdrawAmount;
		public String statusDes;
	}

}
