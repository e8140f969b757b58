package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sale counterpart of PublishLease; here commission comes with commissionType, where 1 means fixed
 * and 2 means percentage.
 */
public class PublishSale implements Serializable {
    
    public String regionId;// 楼盘Id
    
    public String buildingNo;// 栋号
    
    public String unitNo;// 单元号
    
    public String room;// 房号
    
    public String floor;// 楼层
    
    public String totalFloor;// 总楼层
    
    public String price;// 价格
    
    public String apartmentOne;// 几居
    
    public String apartmentThree;// 几卫
    
    public String apartmentTwo;// 几厅
    
    public String meterSquare;// 平米
    
    // 2.业主信息
    public String ownerName;// 业主名字
    
    public String ownerTel;// 业主电话
    
    public String faceCode;// 钥匙密码
    
    // 3.房源标签
    public ArrayList<String> tags;
    
    public String houseType;// 产权等级 decoration_property_right
    
    public String decoration;// 装修情况 decoration_level
    
    public String houseDescription;// 房源描述
    
    // 9.房源图片
    public String headPicId;// 头像
    
    /**
     * Pictures reuse PublishLease.Pics, keyed by description and picId.
     */
    public ArrayList<PublishLease.Pics> pics;
    
    public String decorationDescription;
    
    public String eduDescription;
    
    public String commission;
    public String commissionType; // 1-固定，2：百分比
}
