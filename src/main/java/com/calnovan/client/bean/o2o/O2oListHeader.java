/*
 * Paging fields shared by the list payloads that extend this class: a page number and a has_more
 * flag.
 */
package com.calnovan.client.bean.o2o;

public class O2oListHeader {

	public int page_num;
	public boolean has_more;
}
