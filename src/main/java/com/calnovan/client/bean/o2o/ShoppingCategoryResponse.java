/*
 * Response wrapper whose data field holds the ShoppingCategoryList of goods categories.
 */
package com.calnovan.client.bean.o2o;

public class ShoppingCategoryResponse extends O2oResponse {
	public ShoppingCategoryList data;
}
