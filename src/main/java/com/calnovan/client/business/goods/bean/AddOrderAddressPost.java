/*
 * Collects a new delivery address field by field through setters; the class has no getters, so the
 * values leave it only by reading its private fields directly.
 */
package com.calnovan.client.business.goods.bean;

/**
 * Body of /mall/addOrderAddress.json sent from the order confirmation.
 */
public class AddOrderAddressPost {

    /**
     * Community, building, unit and room are separate strings, matching the Address fields of
     * ConfirmGoods. Any field never set stays null.
     */
    private String communityName;
    private String buildingNo;
    private String unitNo;
    private String roomNo;
    private String customerName;
    private String customerPhone;

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }
}
