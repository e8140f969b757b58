/*
 * Wraps a list of records objects behind a getter and setter that pass the list reference through
 * unchanged.
 */
package com.calnovan.client.bean.p2p;

import java.util.ArrayList;

public class P2pInvestorsBean {
	private ArrayList<records> records;

	public ArrayList<records> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<records> records) {
		this.records = records;
	}
}
