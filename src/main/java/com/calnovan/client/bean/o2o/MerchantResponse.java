/*
 * Response envelope whose data is a single Merchant, not wrapped.
 */
package com.calnovan.client.bean.o2o;

public class MerchantResponse extends O2oResponse {
	public Merchant data;
}
