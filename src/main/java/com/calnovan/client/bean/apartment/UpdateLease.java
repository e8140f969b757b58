/*
 * Edit request for a rental: everything PublishLease carries, plus the propertyId naming the
 * listing.
 */
package com.calnovan.client.bean.apartment;

/**
 * 修改出租
 * 
 */
public class UpdateLease extends PublishLease {

	public String propertyId;
}
