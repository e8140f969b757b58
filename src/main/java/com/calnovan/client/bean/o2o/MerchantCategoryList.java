/*
 * Page of merchant categories; the paging fields come from O2oListHeader.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class MerchantCategoryList extends O2oListHeader {

	public List<MerchantCategory> category_list;
}
