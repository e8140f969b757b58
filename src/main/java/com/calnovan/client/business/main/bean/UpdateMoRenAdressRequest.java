/*
 * Wraps the ID of the address to make default. AdressListHelper logs it through toString and
 * serializes it with Gson as the JSON body of the set-default call.
 */
package com.calnovan.client.business.main.bean;

/**
 * 更改默认地址请求json
 */

public class UpdateMoRenAdressRequest {
    private String addressId;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressId() {

        return addressId;
    }

    public UpdateMoRenAdressRequest(String addressId) {
        this.addressId = addressId;
    }

    public UpdateMoRenAdressRequest() {
    }

    @Override
    public String toString() {
        return "UpdateMoRenAdressRequest{" +
                "addressId='" + addressId + '\'' +
                '}';
    }
}
