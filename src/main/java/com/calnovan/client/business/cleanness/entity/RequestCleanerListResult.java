/*
 * Wraps a CleanerList in data and carries no code field of its own.
 */
package com.calnovan.client.business.cleanness.entity;

/**
 * Reply of the cleaner-list requests.
 */
public final class RequestCleanerListResult {
	private CleanerList data;

	public CleanerList getData() {
		return data;
	}
}
