/*
 * Response envelope carrying a MerchantCategoryList page as data.
 */
package com.calnovan.client.bean.o2o;

public class MerchantCategoryListResponse extends O2oResponse {
	public MerchantCategoryList data;
}
