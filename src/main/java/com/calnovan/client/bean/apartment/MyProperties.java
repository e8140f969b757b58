/*
 * Extends BaseResponse with a paged Result whose content lists Properties records. Each record
 * describes one listed property, with its owner, layout, location, price, commission and status
 * fields, all kept as strings.
 */
package com.calnovan.client.bean.apartment;

import java.util.ArrayList;

public class MyProperties extends BaseResponse {

    public Result result;

    public class Result {

        /**
         * maxPage and pageNum are strings, and comparing them as text misorders values ("10" sorts
         * before "9"); parse them to integers before deciding whether more pages remain.
         */
        public String maxPage;

        public String pageNum;

        public ArrayList<Properties> content;
    }

    /**
     * Sibling inner class of Result rather than nested in it, so each instance needs a
     * MyProperties, not a Result, as its enclosing object.
     */
    public class Properties {

        // 房源id
        public String propertyId;

        // 房源编号
        public String faceCode;

        // 审核状态
        public String auditStatus;

        // 拒绝原因
        public String refuseReason;

        // 业主姓名
        public String ownerName;

        // 业主电话
        public String ownerTel;

        // 标题
        public String pushContent;

        // 户型一
        public String apartmentOne;

        // 户型二
        public String apartmentTwo;

        // 户型三
        public String apartmentThree;

        // 单价
        public String meterSquare;

        // 封面图片
        public String headId;

        // 城市名
        public String cityName;

        // 城市code
        public String cityCode;

        // 区划名
        public String regionName;

        // 楼盘名
        public String sectionName;

        // 状态
        public String leaseType;

        // 状态名
        public String leaseTypeName;

        // 总价
        public String price;

        // 楼盘编号
        public String regionId;

        // 楼盘编号
        public String sectionCode;

        // 栋号
        public String buildingNo;

        // 单元号
        public String unitNo;

        // 房号
        public String roomNo;

        // 属性
        public String type;

        // 状态
        public String status;

        // 佣金
        public String commission;

        // 来源
        public String sourceType;

        // 佣金类型
        public String commissionType;
    }
}
