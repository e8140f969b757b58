/*
 * Response wrapper whose data field holds a single Collection record.
 */
package com.calnovan.client.bean.o2o.delivery;

import com.calnovan.client.bean.o2o.O2oResponse;

public class CollectionResponse extends O2oResponse {

	public Collection data;

}
