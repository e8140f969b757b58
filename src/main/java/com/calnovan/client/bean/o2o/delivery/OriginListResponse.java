/*
 * Response wrapper whose data field holds an OriginList page of delivery origins.
 */
package com.calnovan.client.bean.o2o.delivery;

import com.calnovan.client.bean.o2o.O2oResponse;

public class OriginListResponse extends O2oResponse {
	public OriginList data;
}
