/*
 * Extends BaseResponse with a paged Result whose content lists PropertyAudit records. Each record
 * joins owner and recommender contact data, property location and layout, audit status, refuse
 * reason and creation time, all as strings.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房源审核列表
 */
public class PropertyAuditList extends BaseResponse {
    public Result result;
    
    public class Result {
        public String maxPage;
        
        public String pageNum;
        
        public ArrayList<PropertyAudit> content;
    }
    
    public class PropertyAudit implements Serializable {
        public String ownerTel;
        
        public String regionName;
        
        public String type;
        
        public String regionId;
        
        public String propertyId;
        
        public String buildingNo;
        
        public String unitNo;
        
        public String room;
        
        public String sectionCode;
        
        /**
         * auditStatus and refuseReason are independent strings; nothing here ties a reason to a
         * particular status.
         */
        public String auditStatus;
        
        public String createTime;
        
        public String apartmentOne;
        
        public String apartmentTwo;
        
        public String apartmentThree;
        
        /**
         * recommendType holds a code and recommendTypeName holds its display text; this class does
         * not keep the two in step.
         */
        public String recommendType;
        
        public String ownerName;
        
        public String sectionName;
        
        public String recommendName;
        
        public String recommendId;
        
        public String recommendTel;
        
        public String cityCode;
        
        public String recommendTypeName;
        
        public String cityName;
        
        public String leaseType;
        
        public String refuseReason;
    }
}
