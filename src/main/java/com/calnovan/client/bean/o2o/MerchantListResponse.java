/*
 * Response envelope carrying a MerchantList page as data.
 */
package com.calnovan.client.bean.o2o;

public class MerchantListResponse extends O2oResponse {
	public MerchantList data;
}
