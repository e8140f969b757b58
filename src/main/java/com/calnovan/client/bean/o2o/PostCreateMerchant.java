package com.calnovan.client.bean.o2o;

/** 
 * 创建一个商家选择的请求参数 {
 * 
 * community_id: {社区id},//商家所属社区 merchant_category: {商家分类},
 * //如餐饮category_name:"餐饮",//商家类别名称 uuid: "1", merchant_name: {商家名称},
 * merchant_description:{商家描述}, service_time: {营业时间}, phone: {电话}, address:
 * {商家地址}, distance: {最小距离} , images: {商家简介图片地址}, //图片地址以逗号分隔
 * }
 */
public class PostCreateMerchant {


	/**
	 * This is the only way to set the fields, which have no modifiers or accessors, so only code
	 * in this package can change them afterwards.
	 */
	public PostCreateMerchant(long community_id, MerchantCategory merchant_category, String merchant_name,
			String merchant_description, String service_time, String phone, String address, String distance,
			String images) {
		super();
		this.community_id = community_id;
		this.merchant_category = merchant_category;
		this.merchant_name = merchant_name;
		this.merchant_description = merchant_description;
		this.service_time = service_time;
		this.phone = phone;
		this.address = address;
		this.distance = distance;
		this.images = images;
	}

	/**
	 * Field names match the request keys in the class comment, so keep them in snake_case.
	 */
	long community_id;
	MerchantCategory merchant_category;
	String merchant_name;
	String merchant_description;
	String service_time;
	String phone;
	String address;
	String distance;
	String images;

}
