/*
 * Response wrapper whose data field holds a ShoppingPraise, which carries a like count.
 */
package com.calnovan.client.bean.o2o;

public class ShopingPraiseResponse extends O2oResponse {
	public ShoppingPraise data;
}
