/*
 * Serializable delivery item as listed in CollectionList, with ids, origin and category, a
 * five-state status, contact, address and user data, and several timing fields.
 */
package com.calnovan.client.bean.o2o.delivery;

import java.io.Serializable;
import java.util.Date;

public class CollectionItem implements Serializable {
	public int uuid;// 快递ID
	public String sn;// 快递sn

	public int wuye_id;
	public ItemOrigin item_origin;// 快递来源
	public OriginCategory item_category;// 快递类别

	/**
	 * Five states including DELIVERING, one more than the four in the same-named enums nested in
	 * CollectionCreate and CollectionRequest; the three enum types are distinct and cannot be
	 * assigned to one another.
	 */
	public enum CollectiongStatus {
		REQUIRING, WUYE_SIGNED, REQUIRE_TO_HOME, DELIVERING, OWNER_SIGNED
	}

	public CollectiongStatus collection_status;

	public String waybill_num;// 快递单号
	public String phone_number;
	public String image;
	public String address;
	public String user_id;

	public String user_name;
	public int community_id;

	public Date delivery_time;
	public Date sign_time;
	public Date delivery_schedule_time;

	public Date wuye_add_time;
	public String create_time;

	/**
	 * Sets only eight fields; wuye_id, address, user, community and every time field stay at Java
	 * defaults, 0 or null, until set separately.
	 */
	public CollectionItem(int uuid, String sn, ItemOrigin item_origin, OriginCategory item_category,
			CollectiongStatus collection_status, String waybill_num, String phone_number, String image) {
		super();
		this.uuid = uuid;
		this.sn = sn;

		this.item_origin = item_origin;
		this.item_category = item_category;
		this.collection_status = collection_status;
		this.waybill_num = waybill_num;
		this.phone_number = phone_number;
		this.image = image;
	}

	/**
	 * Leaves every field at its default, so values must be assigned one by one afterwards.
	 */
	public CollectionItem() {
	}

}
