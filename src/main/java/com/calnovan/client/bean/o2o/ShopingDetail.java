/*
 * Pairs one Shopping record with a group id string; ShopingResponse carries it.
 */
package com.calnovan.client.bean.o2o;

public class ShopingDetail {

	public String shoppingGroupId;
	public Shopping shopping;

}
