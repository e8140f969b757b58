/*
 * Response envelope carrying a page of activity categories as data.
 */
package com.calnovan.client.bean.o2o;

public class ActivityCategoryListResponse extends O2oResponse {
	public ActiveCategoryList data;
}
