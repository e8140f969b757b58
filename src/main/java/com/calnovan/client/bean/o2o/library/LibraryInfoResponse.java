/*
 * Response wrapper that places a LibraryBookList page under data on O2oResponse.
 */
package com.calnovan.client.bean.o2o.library;

import com.calnovan.client.bean.o2o.O2oResponse;

public class LibraryInfoResponse extends O2oResponse {
	public LibraryBookList data;
}
