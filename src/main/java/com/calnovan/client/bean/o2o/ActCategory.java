/*
 * Category reference holding only a String uuid; ActiveCreate uses it to name the chosen category.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class ActCategory implements Serializable {
	public String uuid;

	@Override
	public String toString() {
		return "ActiveCategory [uuid=" + uuid + " ]";
	}
}
