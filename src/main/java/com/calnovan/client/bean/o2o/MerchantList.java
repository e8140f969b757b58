/*
 * Page of Merchant records; the paging fields come from O2oListHeader.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class MerchantList extends O2oListHeader {
	public List<Merchant> merchant_list;
}
