/*
 * Holds wallet response data: Data carries account totals and paging as strings, plus a Moneylist
 * list whose entries each describe one money record with names, amounts and operation types.
 */
package com.calnovan.client.bean;

import java.util.ArrayList;

public class WalletBean {
	public String result;
	public String message;
	public Data data;
	public class Data {
		public String accountmoney;
		public String profitaccout;
		public String cuttentmonthaccout;
		public String withdrawaccout;
		/**
		 * Page numbers are strings and must be parsed before they are compared with each other.
		 */
		public String currentPageNum;
		public String maxPageNum;
		public String withdrawedamount;

		public ArrayList<Moneylist> moneylist;
	}

	public class Moneylist {
		public String profitid;
		public String profitname;
		public String profitmoney;
		public String profittime;
		public String houseDate;
		public String houseMoney;  
		public String propertyId;
		public String itemName;
		public String operateType;// "operateType": "翻倍购",
		public String dealAmount;
		public String customerName;
		public String subOperateType;
	}


}
