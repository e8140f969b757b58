/*
 * Pairs an origin with a status string defaulting to the enum constant name OWNER_SIGNED.
 */
package com.calnovan.client.bean.o2o.delivery;

public class CollectionObtion {

	public String collection_status =  CollectionItem.CollectiongStatus.OWNER_SIGNED.toString();// 快递状态
	public ItemOrigin itemOrigin;// 快递公司

}
