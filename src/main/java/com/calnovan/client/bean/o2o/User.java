/*
 * Serializable user summary of id, nickname and logo, listed by UserList.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class User implements Serializable {

	public String uuid;// 主键
	public String nickname;// 昵称
	public String user_logo;// 用户LOGO
}
