/*
 * Serializable bean of category, origin, phone and a status typed by its own nested four-value
 * enum.
 */
package com.calnovan.client.bean.o2o.delivery;

import java.io.Serializable;

public class CollectionRequest implements Serializable {

	public OriginCategory item_category;// 快递类别
	public ItemOrigin item_origin;// 快递来源

	public String phone_number;

	public enum CollectiongStatus {
		REQUIRING, WUYE_SIGNED, REQUIRE_TO_HOME, OWNER_SIGNED
	}

	public CollectiongStatus collection_status;

}
