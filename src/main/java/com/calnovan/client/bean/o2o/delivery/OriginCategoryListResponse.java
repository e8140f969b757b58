/*
 * Response wrapper whose data field holds an OriginCategoryList of delivery categories.
 */
package com.calnovan.client.bean.o2o.delivery;

import com.calnovan.client.bean.o2o.O2oResponse;

public class OriginCategoryListResponse extends O2oResponse {
	public OriginCategoryList data;
}
