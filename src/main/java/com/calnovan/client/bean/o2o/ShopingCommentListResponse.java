/*
 * Response wrapper that adds a ShoppingCommentList payload in data to O2oResponse.
 */
package com.calnovan.client.bean.o2o;

public class ShopingCommentListResponse extends O2oResponse {
	public ShoppingCommentList data;
}
