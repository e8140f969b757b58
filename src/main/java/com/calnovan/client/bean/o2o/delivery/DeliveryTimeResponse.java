/*
 * Response wrapper whose data field holds a DeliveryTime.
 */
package com.calnovan.client.bean.o2o.delivery;

import com.calnovan.client.bean.o2o.O2oResponse;

public class DeliveryTimeResponse extends O2oResponse {
	public DeliveryTime data;
}
