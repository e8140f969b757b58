/*
 * Response wrapper whose data field holds a ShopingList page of Shopping records.
 */
package com.calnovan.client.bean.o2o;

public class ShopingListResponse extends O2oResponse {	
	public ShopingList data;
}
