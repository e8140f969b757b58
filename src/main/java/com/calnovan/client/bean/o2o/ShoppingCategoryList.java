/*
 * Holds the ShoppingCategory entries that ShoppingCategoryResponse carries as data.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class ShoppingCategoryList {
	
	public List<ShoppingCategory> category_list;

}
