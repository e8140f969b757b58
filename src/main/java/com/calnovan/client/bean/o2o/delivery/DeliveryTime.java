/*
 * Holds one scheduled delivery time as a string; DeliveryTimeResponse carries it.
 */
package com.calnovan.client.bean.o2o.delivery;

public class DeliveryTime {
	public String delivery_schedule_time;// 业主送货时间

}
