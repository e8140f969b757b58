/*
 * Collects five address strings at construction to form the add-address body. No getters exist;
 * toString prints all five.
 */
package com.calnovan.client.business.main.bean;

/**
 * Body of /mall/addOrderAddress.json, with the keys of goods.bean.AddOrderAddressPost; the community
 * comes from the community_id of the request URL.
 */
public class NewAdressRequest {

    private String buildingNo;
    private String unitNo;
    private String roomNo;
    private String customerName;
    private String customerPhone;

    /**
     * Parameter order is building, unit, room, name, phone. All five are String, so swapping two
     * arguments still compiles.
     */
    public NewAdressRequest(String buildingNo, String unitNo, String roomNo, String customerName, String customerPhone) {
        this.buildingNo = buildingNo;
        this.unitNo = unitNo;
        this.roomNo = roomNo;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, each one quoted.
        return "NewAdressRequest{" +
                "buildingNo='" + buildingNo + '\'' +
                ", unitNo='" + unitNo + '\'' +
                ", roomNo='" + roomNo + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerPhone='" + customerPhone + '\'' +
                '}';
    }
}
