/*
 * Delivery record of waybill number, category, origin, phone and a nested CollectionItem.
 */
package com.calnovan.client.bean.o2o.delivery;

public class Collection {
	public String waybill_num;// 快递单号

	public OriginCategory item_category;// 快单类别
	public ItemOrigin item_origin;// 快单来源
	public CollectionItem collection_item;
	public String phone_number;
}
