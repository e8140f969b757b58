/*
 * Wraps a single rate value kept as a String.
 */
package com.calnovan.client.bean.p2p;

public class RateInfo {
	public String rate;
}
