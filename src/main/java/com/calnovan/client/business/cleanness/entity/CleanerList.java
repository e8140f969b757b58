/*
 * Read-only: total_count is an int that defaults to 0, and the cleaner list stays null unless it
 * is filled.
 */
package com.calnovan.client.business.cleanness.entity;

import java.util.List;

/**
 * One page of cleaners and the total count.
 */
public final class CleanerList {
	private int total_count;
	private List<Cleaner> cleaner_list;

	public int getTotal_count() {
		return total_count;
	}

	public List<Cleaner> getCleaner_list() {
		return cleaner_list;
	}
}
