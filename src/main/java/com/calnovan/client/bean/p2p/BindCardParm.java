package com.calnovan.client.bean.p2p;

/**
 * Fields of a bind-card request. All are strings, including is_open_fastPayment, which holds the
 * text true or false.
 */
public class BindCardParm {
	/**网关版本*/
	public String version;
	/**签名类型*/
	public String sign_type;
	/**请求服务*/
	public String service;
	/**订单的序列号*/
	public String order_id;
	/**商户编号 */
	public String mer_id;
	/**基于商户网站的用户唯一标识*/
	public String user_id;
	/**true 开通快捷支付 false 未开通快捷支付*/
	public String is_open_fastPayment;
	/**接口调用时间*/
	public String mer_date;
	/** 真实姓名 */
	public String account_name;
	/** 银行卡号 */
	public String card_id;
	/** 证件号 */
	public String identity_code;
	/** 证件类型 */
	public String identity_type;
	/** 字符集 */
	public String charset;
	/** 异步通知地址 */
	public String notify_url;
	/** 页面回调 */ 
	public String ret_url;
	
	public String res_format;
	/**签名*/
	public String sign;
}
