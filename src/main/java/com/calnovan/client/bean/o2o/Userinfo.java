package com.calnovan.client.bean.o2o;

import java.io.Serializable;

/**
 * Every field is a String that starts null, and nothing here checks phone or id formats.
 */
public class Userinfo implements Serializable {
	public String uuid;
	public String user_code;// 用户编号
	public String username;// 用户名
	public String nickname;// 昵称
	public String phone_number;// 用户手机
	public String id_code;// 身份证 String
	public String address;// 用户地址
	public String image;// 用户头像
	public String invite_code;// 我的邀请码
}
