/*
 * Holds a response whose data lists FailureList entries, each pairing a name with a failure
 * reason.
 */
package com.calnovan.client.bean;

import java.util.ArrayList;

public class NewHouseRecommentBean {
	public String result;
	public String message;
	public Data data;
	public class Data{
		public ArrayList<FailureList> failureList;
		
	}
	public class FailureList{
		public String failureName;
		public String failureReason;
	}
}
