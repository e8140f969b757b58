/*
 * Response wrapper whose data field holds a CollectionList page of delivery items.
 */
package com.calnovan.client.bean.o2o.delivery;

import com.calnovan.client.bean.o2o.O2oResponse;

public class CollectionListResponse extends O2oResponse {
	public CollectionList data;
}
