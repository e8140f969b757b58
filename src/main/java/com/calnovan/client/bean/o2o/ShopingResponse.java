/*
 * Response wrapper whose data field holds a ShopingDetail: one Shopping plus its group id.
 */
package com.calnovan.client.bean.o2o;

public class ShopingResponse extends O2oResponse {
	public ShopingDetail data;
}
