/*
 * Carries only the id of the address to delete. It is fixed at construction with no getter or
 * setter, and toString prints it.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /mall/delAddress.json (same key as MainRequest.deleteAddress).
 */
public class DelectAdressRequest {

    private String addressId;

    public DelectAdressRequest(String addressId) {
        this.addressId = addressId;
    }

    @Override
    public String toString() {
        return "DelectAdressRequest{" +
                "addressId='" + addressId + '\'' +
                '}';
    }
}
