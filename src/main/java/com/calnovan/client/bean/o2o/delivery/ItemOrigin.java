/*
 * Serializable delivery origin with id, display name and an express flag; its only constructor
 * takes all three, so it has no no-argument constructor.
 */
package com.calnovan.client.bean.o2o.delivery;

import java.io.Serializable;

public class ItemOrigin  implements Serializable {
	public String uuid;
	public String name;// 快单格式化名
	public boolean express;// express 是否为快递公司

	public ItemOrigin(String uuid, String name, boolean express) {
		super();
		this.uuid = uuid;
		this.name = name;
		this.express = express;
	}
}
