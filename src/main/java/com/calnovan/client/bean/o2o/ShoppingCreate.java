/*
 * Request body for creating a group buy. It mirrors the goods fields of Shopping but keeps the
 * dates, delivery method and payment type as strings. The constructor formats the three Date
 * arguments with DateFormatter and unboxes the two Integer counts into int fields.
 */
package com.calnovan.client.bean.o2o;

import java.util.Date;

import unnamed.DateFormatter;

/**
 * 创建团购实体
 */
public class ShoppingCreate {

	public ShoppingCategory shopping_category;// 类型
	public float market_price;// 市场价
	public float hongkong_price;// 香港价
	public float my_price;// 物业价
	public String end_time;// 结束时间
	public String goods_name;// 商品名称
	public String goods_description;// 商品描述
	public String goods_images;// 图片
	public String delivery_method;// 送货方式
	public String delivery_time;// 送货时间
	public String begin_time;// 开始时间
	public int inventory;// 库存
	public int limit_count;// 限制购买几件
	public String payment_type; // 支付方式 String
	public String publish_scope;// 发布时范围

	/**
	 * Argument order differs from field order: limit_count comes before inventory, so callers
	 * passing two ints positionally can swap stock and purchase limit without any compile error.
	 */
	public ShoppingCreate(ShoppingCategory shopping_category, float market_price, float hongkong_price, float my_price,
			Date end_time, String goods_name, String goods_description, String goods_images, String delivery_method,
			Date delivery_time, Date begin_time, Integer limit_count, Integer inventory, String payment_type,
			String publish_scope) {
		super();
		this.shopping_category = shopping_category;
		this.market_price = market_price;
		this.hongkong_price = hongkong_price;
		this.my_price = my_price;
		// Each Date argument becomes a string through DateFormatter.format, and that string is
		// what is stored, so the field type differs from the Date fields of Shopping.
		this.end_time = DateFormatter.format(end_time);
		this.goods_name = goods_name;
		this.goods_description = goods_description;
		this.goods_images = goods_images;
		this.delivery_method = delivery_method;
		this.delivery_time = DateFormatter.format(delivery_time);
		this.begin_time = DateFormatter.format(begin_time);
		// Both counts arrive as Integer and are auto-unboxed here, so passing null for inventory
		// or limit_count throws NullPointerException.
		this.inventory = inventory;
		this.limit_count = limit_count;
		this.payment_type = payment_type;
		this.publish_scope = publish_scope;
	}
}
