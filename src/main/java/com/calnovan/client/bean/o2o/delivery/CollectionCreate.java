/*
 * Serializable body for registering a delivery item with waybill number, phone, image, category
 * and origin, using its own four-value status enum.
 */
package com.calnovan.client.bean.o2o.delivery;

import java.io.Serializable;

public class CollectionCreate implements Serializable {
	public int uuid;
	public String waybill_num;// 快递单号
	public String phone_number;
	public String image;

	public OriginCategory item_category;// 快递类别
	public ItemOrigin item_origin;// 快递来源

	public enum CollectiongStatus {
		REQUIRING, WUYE_SIGNED, REQUIRE_TO_HOME, OWNER_SIGNED
	}

	public CollectiongStatus collection_status;

}
