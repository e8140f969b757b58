/*
 * Parent category with its own id, a numeric parent id, a sort order and a name; toString prints
 * only uuid and name.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class ParentCategory implements Serializable {
	public long uuid;
	public long parent_category;
	public long order;
	public String category_name;
	@Override
	public String toString() {
		return "ActiveCategory [uuid=" + uuid + ", categoryName=" + category_name
				+ "]";
	}
}
