/*
 * Holds one recommendation's fields as serializable strings: region, building, unit and room,
 * layout, lease type and owner contact.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;

public class RecommendCreate implements Serializable {
    
    public String regionId;
    
    public String type;// 多为1
    
    public String buildingNo;// id
    
    public String unitNo;// 单元号
    
    public String apartmentThree;// id
    
    public String room;// id
    
    public String leaseType;
    
    public String apartmentTwo;// id
    
    public String ownerName;
    
    public String ownerTel;
    
    public String apartmentOne;// id
}
