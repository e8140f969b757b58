package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Request body for publishing a lease; numeric inputs such as price, floor and meterSquare are
 * sent as strings.
 */
public class PublishLease implements Serializable {
    
    // 1.基本信息
    public String regionId;// 楼盘Id
    
    public String floor;// 楼层
    
    public String totalFloor;// 总楼层
    
    public String payType;// 付款方式
    
    public String commission;// 佣金
    
    public String sourceType;// 来源类型
    
    public String buildingNo;// 栋号
    
    public String price;// 价格
    
    public String apartmentOne;// 几居
    
    public String apartmentTwo;// 几厅
    
    public String unitNo;// 单元号
    
    public String meterSquare;// 平米
    
    public String apartmentThree;// 几卫
    
    public String room;// 房号
    
    public String leaseType;// 房源状态
    
    // 2.产权信息
    public String ownerName;// 业主姓名
    
    public String ownerTel;// 业主电话
    
    /**
     * houseType and decoration draw on different code sets, decoration_level_fl and
     * decoration_level respectively.
     */
    public String houseType;// 产权等级 decoration_level_fl
    
    public String faceCode;// 钥匙密码
    
    // 3.房源标签
    public ArrayList<String> tags;
    
    // 4.配套设施
    public ArrayList<String> facilities;
    
    // 5.装修情况 decoration_level
    public String decoration;
    
    // 6.房源描述
    public String houseDescription;
    
    // 7.房源图片
    public String headPicId;// 头像
    
    public ArrayList<Pics> pics;
    
    /**
     * PublishSale reuses this class for its pictures, so a change here alters both requests.
     */
    public class Pics {
        public String description;
        
        public String picId;
    }
}
