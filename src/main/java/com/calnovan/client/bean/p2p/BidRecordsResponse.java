/*
 * Holds an array of BidInfo entries as the record list.
 */
package com.calnovan.client.bean.p2p;

public class BidRecordsResponse {
	public BidInfo[] list;
}
