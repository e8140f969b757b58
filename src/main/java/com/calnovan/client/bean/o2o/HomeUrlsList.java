/*
 * Holds the HomeUrls entries as module_list, with no paging fields.
 */
package com.calnovan.client.bean.o2o;

import java.util.List;

public class HomeUrlsList {

	public List<HomeUrls> module_list;
}
