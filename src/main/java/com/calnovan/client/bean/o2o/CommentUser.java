/*
 * Author profile attached to ActiveComment, holding ids, codes, names, image, address and phone,
 * all as strings.
 */
package com.calnovan.client.bean.o2o;

import java.io.Serializable;

public class CommentUser implements Serializable {
	public String uuid;
	public String user_code;
	public String username;
	public String nickname;
	public String image;
	public String invite_code;
	public String id_code;
	public String address;
	public String phone_number;
}
