/*
 * Activity category with an id, a name, a sort order and a parent; toString prints only uuid and
 * name.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class ActiveCategory implements Serializable {
	public long uuid;
	public String category_name;
	public long order;
	public ParentCategory parent_category;
	@Override
	public String toString() {
		return "ActiveCategory [uuid=" + uuid + ", categoryName=" + category_name
				+ "]";
	}
}
