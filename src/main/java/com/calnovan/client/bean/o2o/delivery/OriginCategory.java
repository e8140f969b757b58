/*
 * Serializable delivery category of id and name, built only through its two-argument constructor.
 */
package com.calnovan.client.bean.o2o.delivery;

import java.io.Serializable;

public class OriginCategory implements Serializable {
	public String uuid;
	public String name;// name

	public OriginCategory(String uuid, String name) {
		super();
		this.uuid = uuid;
		this.name = name; 
	}

}
