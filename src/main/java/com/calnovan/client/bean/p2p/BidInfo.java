/*
 * Public-field pair of an investor object and an investments object, the latter stored as product.
 */
package com.calnovan.client.bean.p2p;

public class BidInfo {
	public investor investor;
	public investments product;
}
