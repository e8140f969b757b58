/*
 * Merchant category id and name, built only through its constructors, since no no-argument
 * constructor is declared.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class MerchantCategory implements Serializable {
	public long uuid;
	public String category_name;

	@Override
	public String toString() {
		return "MerchantCategory [uuid=" + uuid + ", categoryName="
				+ category_name + "]";
	}

	public MerchantCategory(long uuid, String category_name) {
		super();
		this.uuid = uuid;
		this.category_name = category_name;
	}

	/**
	 * Id-only form; category_name stays null.
	 */
	public MerchantCategory(long uuid) {
		super();
		this.uuid = uuid;
	}

}
