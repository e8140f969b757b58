package com.calnovan.client.bean.apartment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response for one secondhand listing. Every scalar field is a String, so price, area, floor and
 * count values must be parsed by the caller before any arithmetic.
 */
public class SecondhandHouseDetail extends BaseResponse {
	public Result result;
	public class Result {
		public String propertyId;// 房产id
		public String headId;// 发布人id
		public String publisherId;// 当前登录用户id
		public String regionId;// 区域id
		public String regionName;// 区域名称
		public String years;// 楼龄
		public String address;// 地址
		public String longitude;// 经度
		public String latitude;// 纬度
		public String faceCode;// 朝向编码
		public String houseType;// 房屋类型
		public String houseTypeName;// 房屋类型名称
		public String propertyRight;// 产权
		public String status;// 房源状态
		public String houseDescription;// 房源描述
		public String imUuid;// 对方im ID
		public String sameRegionNum;// 同区域房源数量
		public String similarPropertiesNum;// 相似房源数量
		public String propertyExpenses;// 物业费
		public String buildingNo;// 楼号
		public String floor;// 所在楼层
		public String totalFloor;// 楼层总数
		public String unitNo;// 单元号
		public String roomNo;// 户号
		public String apartmentOne;// 室
		public String apartmentTwo;// 厅
		public String apartmentThree;// 卫
		public String decoration;// 装修
		public String decorationName;// 装修
		public String meterSquare;// 面积
		public String price;// 总价
		public String unitPrice;// 单价
		public String commissionType;// 佣金类型
		public String commission;// 佣金
		public String ownerName;// 业主姓名
		public String ownerTel;// 业主电话
		public String publishTime;// 发布时间
		public String totalLookNum;// 总带看次数
		public String useLookNum;// 可用带看次数
		public String priceUpdateNum;// 价格修改次数
		public String decorationDescription;// 装修描述
		public String eduDescription;// 学区描述
		public ArrayList<PriceUpdate> priceUpdate;// 价格修改历史
		public ArrayList<ReserveSale> reserveSale;// 预约带看
		/**
		 * Tags and pics reuse RentHouseDetail element types, not SecondhandOrRentHouse.Tag, so
		 * changing those classes changes this payload too.
		 */
		public ArrayList<RentHouseDetail.Tag> tags;// 标签
		/**
		 * Despite its name this holds full house summaries, not ids; the count arrives separately
		 * in sameRegionNum.
		 */
		public ArrayList<SecondhandOrRentHouse> sameRegionId;// 同区域
		public ArrayList<SecondhandOrRentHouse> similarProperty;// 相似房源
		public ArrayList<RentHouseDetail.Pics> pics;//房源图片
	}
	public class PriceUpdate implements Serializable{
		public String currentPrice;// 修改过的价格
		public String oldPrice;// 未修改之前的价格
		public String updateTime;// 修改时间
		/**
		 * Held as text, so compare against "0" and "1" as strings.
		 */
		public String type;// 0：未修改   1：已修改
	}
	public class ReserveSale implements Serializable{
		public String reserveSaleId;// 预约带看id
		public String propertyId;// 房源id
		public String customerName;// 客户名称
		public String customerTel;// 客户电话
		public String visitTime;// 带看时间
		public String flowStatus;// 流程状态
		public String flowStatusName;// 流程状态
		public String recommendName;//推荐人姓名
		public String recommendTel;//推荐人电话	
	}
}
