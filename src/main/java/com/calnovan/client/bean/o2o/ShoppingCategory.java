/*
 * Serializable goods category of id and name, listed by ShoppingCategoryList and referenced from
 * Shopping and ShoppingCreate.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * 团购商品分类
 * 
 * @ClassName: ShoppingCategory
 */
public class ShoppingCategory implements Serializable {

	public Integer uuid;// 主键ID
	public String category_name;// 商品分类名称

	@Override
	public String toString() {
		return "ShoppingCategory [uuid=" + uuid + ", categoryName=" + category_name + "]";
	}

}
