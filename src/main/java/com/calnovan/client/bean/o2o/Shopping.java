/*
 * Serializable group-buy record as carried by ShopingList and ShopingDetail: goods text and
 * images, three float prices, stock and purchase limits, timing dates, enums for audit, payment
 * and delivery, the publisher, and the latest buyers and comments. ShoppingCreate is the separate
 * form for creating one, with its dates and several enum values held as strings instead.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 团购
 * 
 * @ClassName: Shopping
 */
public class Shopping implements Serializable {

	/**
	 * 主键ID
	 */
	public Long uuid;// 主键ID
	public int inventory;// 库存
	public int like_count;// 点赞数
	public int comment_count; // 评论数
	public String goods_name;// 商品名称
	public String goods_description;// 商品描述
	public String goods_images;// 商品图片1,商品图片2
	public String publish_scope;// 发布范围：小区，城市等
	public float market_price;// 市场价
	public float hongkong_price;// 香港价
	public float my_price;// 我的价格
	public Date delivery_time;// 发货时间

	/**
	 * A new instance starts at WAITING and keeps it unless the field is overwritten later.
	 */
	public AuditStatus audit_status = AuditStatus.WAITING;// 状态
	/**
	 * Stamped with the construction time, so it holds when this object was created until filled
	 * with another value.
	 */
	public Date publish_time = new Date();// 发布时间
	public ShoppingCategory shopping_category;// 商品分类
	public Date begin_time;// 开团时间
	public Date end_time;// 结束时间
	public int buy_count;// 已购买数量
	public int limit_count;// 限购数量
	public PaymentType payment_type;// 支付类型：ONLINE,线上支付
	// OFFLINE,线下支付
	public Publisher publisher;// 发布人
	public DeliveryMethod delivery_method;// 派送方式：DELIVERY_HOME,送货到家
	// PROPERTY_RECEIVE,物业代收
	public boolean top;
	public int top_order;
	public String shoppingGroupId;// 团购群组
	public List<Buyer> buyers;// 最新购买者数据
	public List<Comment> comment_list;// 用户评论数据

	public enum AuditStatus {

		WAITING, PASS, REJECT

	}

	public enum PaymentType {

		ONLINE, OFFLINE

	}

	public enum DeliveryMethod {

		DELIVERY_HOME, PROPERTY_RECEIVE

	}

	/**
	 * Omits the like, comment and buy counts, audit status, top flags, group id, buyers and
	 * comments; the category prints through ShoppingCategory.toString, while the publisher prints
	 * in Object's default form because Publisher defines no toString.
	 */
	@Override
	public String toString() {
		return "Shopping [uuid=" + uuid + ", shoppingCategory=" + shopping_category + ", goodsName=" + goods_name
				+ ", goodsDescription=" + goods_description + ", goodsImages=" + goods_images + ", marketPrice="
				+ market_price + ", hongkongPrice=" + hongkong_price + ", myPrice=" + my_price + ", endTime=" + end_time
				+ ", deliveryMethod=" + delivery_method + ", deliveryTime=" + delivery_time + ", inventory=" + inventory
				+ ", limitCount=" + limit_count + ", beginTime=" + begin_time + ", paymentType=" + payment_type
				+ ", publishScope=" + publish_scope + ", publisher=" + publisher + ", publishTime=" + publish_time
				+ "]";
	}

}
