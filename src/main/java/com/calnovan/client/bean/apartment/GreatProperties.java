/*
 * Extends BaseResponse with a Result object that groups a carousel image list and three property
 * lists; here result is an object, unlike the string result in NewHouseBean. It reuses
 * NewHouseBean.ImgList for the images and SecondhandOrRentHouse.Tag for tags, so a change to
 * either class changes this payload too.
 */
package com.calnovan.client.bean.apartment;

import com.calnovan.client.bean.NewHouseBean;

import java.util.ArrayList;

public class GreatProperties extends BaseResponse {
    
    public Result result;
    
    public class Result{
        
        // 轮播图
        public ArrayList<NewHouseBean.ImgList> imglist;
        
        // 重销推荐
        public ArrayList<GreatSaleProperty> greatRentProperties;
        
        // 热门二手房
        public ArrayList<GreatSaleProperty> greatSaleProperties;
        
        //新房特惠
        public ArrayList<NewGreatProperty> newGreatProperties;
        
        /**
         * Carries fewer fields than GreatSaleProperty: it has no tags, commission type or layout
         * fields.
         */
        public class NewGreatProperty{
            
            public String sectionName;
            
            public String headUrl;
            
            public String propertyId;
            
            public String itemName;
            
            public String commission;
            
            public String price;
        }
        
        public class GreatSaleProperty{
            
            public String faceCode;
            
            public String cityName;
            
            public String propertyId;
            
            public String headId;
            
            public String regionName;
            
            public String sectionName;
            
            public String sourceType;
            
            public String price;
            
            /**
             * A null list and an empty list are distinct here; callers iterating tags must handle
             * null.
             */
            public ArrayList<SecondhandOrRentHouse.Tag> tags;
            
            public String commissionType;
            
            public String meterSquare;
            
            public String commission;
            
            public String apartmentOne;
            
            public String apartmentTwo;
        }
    }
}
