package com.calnovan.client.bean.apartment;

import java.io.Serializable;

public class UserManager implements Serializable {
	/**
	 * Rows are keyed by reserveId, not propertyId.
	 */
	public String reserveId;// id
	public String type;// 类型
	public String regionId;// 区域ID
	public String regionName;// 区域名
	public String reserveName;// 姓名
	public String reserveTel;// 电话
	public String recommendName;// 推荐人姓名
	public String recommendTel;// 推荐人电话
	public String buildingNo;// 楼号
	public String unitNo;// 单元号
	public String apartmentOne;// 室
	public String apartmentTwo;// 厅
	public String apartmentThree;// 卫
	/**
	 * Named room here, while the detail beans name the same value roomNo.
	 */
	public String room;// 户号
	public String meterSquare;// 面积
	public String status;// 状态
	public String visitTime;// 时间
}
