/*
 * Extends BaseResponse with a paged Result whose content lists Reserve records. Each record
 * describes one reservation with customer contact, property location, layout, status and visit
 * time, all as strings.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

public class MyReserve extends BaseResponse {
    
    public Result result;
    
    public class Result {
        
        /**
         * maxPage and pageNum are strings; parse them before comparing.
         */
        public String maxPage;
        
        public String pageNum;
        
        public ArrayList<Reserve> content;
    }
    
    public class Reserve implements Serializable {
        
        public String customerName;
        
        public String type;
        
        public String buildingNo;
        
        public String meterSquare;
        
        public String propertyId;
        
        public String regionId;
        
        public String room;
        
        public String unitNo;
        
        public String apartmentThree;
        
        public String status;
        
        /**
         * visitTime is a plain string, so any date logic must parse it first.
         */
        public String visitTime;
        
        public String regionName;
        
        public String customerTel;
        
        public String apartmentTwo;
        
        public String apartmentOne;
        
        public String reserveId;
        
        public String cityCode;
        
        public String cityName;
    }
}
