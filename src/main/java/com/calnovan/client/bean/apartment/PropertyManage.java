/*
 * Extends BaseResponse with a paged Result whose content lists PropertyManageContent records. Each
 * record describes one managed property with owner, layout, location, price, lease state,
 * commission and source fields. All are strings, so numeric values must be parsed before
 * arithmetic or comparison.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 在线房源管理
 */
public class PropertyManage extends BaseResponse {
    public Result result;
    
    public class Result {
        /**
         * maxPage and pageNum are strings; parse them before checking whether more pages remain.
         */
        public String maxPage;
        
        public String pageNum;
        
        public ArrayList<PropertyManageContent> content;
    }
    
    public class PropertyManageContent implements Serializable {
        
        public String propertyId;
        
        public String faceCode;
        
        public String auditStatus;
        
        public String refuseReason;
        
        public String ownerName;
        
        public String ownerTel;
        
        public String pushContent;
        
        public String apartmentOne;
        
        public String apartmentTwo;
        
        public String apartmentThree;
        
        public String meterSquare;
        
        public String headId;
        
        public String cityName;
        
        public String cityCode;
        
        public String regionName;
        
        public String sectionName;
        
        /**
         * leaseType holds a code and leaseTypeName its label; they arrive as separate strings and
         * this class does not check that they agree.
         */
        public String leaseType;
        
        public String leaseTypeName;
        
        /**
         * price and meterSquare are strings; any per-area figure needs both parsed first, and a
         * null in either fails there.
         */
        public String price;
        
        public String regionId;
        
        public String sectionCode;
        
        public String buildingNo;
        
        public String unitNo;
        
        public String roomNo;
        
        public String type;
        
        public String status;
        
        /**
         * 佣金
         */
        public String commission;
        
        /**
         * 1：固定值2：百分比
         */
        public String commissionType;
        
        /**
         * 来源 豪宅 : "100002", 一手 : "100001", 租房 : "100003", 二手 : "100004"
         */
        public String sourceType;
    }
}
