/*
 * Serializable holder of the OriginCategory list, carried by OriginCategoryListResponse.
 */
package com.calnovan.client.bean.o2o.delivery;

import java.io.Serializable;
import java.util.ArrayList;

public class OriginCategoryList implements Serializable {
	public ArrayList<OriginCategory> item_category_list;
}
