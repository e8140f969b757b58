/*
 * Edit request for a sale: everything PublishSale carries, plus the propertyId naming the listing.
 */
package com.calnovan.client.bean.apartment;

/**
 * 修改出售
 * 
 */
public class UpdateSale extends PublishSale {

	public String propertyId;

}
