/*
 * Copies a UserInfo into the field names various consumers read, filling each duplicate spelling
 * (uuid and userId, nickname and nickName) from the same source field.
 */
package unnamed;

import android.text.TextUtils;

import com.calnovan.client.bean.UserInfo;

public class ImUserInfo {

	public String uuid;
	public String userId;
	public String name;
	public String nickname;
	public String nickName;
	public String username;
	public String avatar;
	public String phone_number;

	public ImUserInfo(UserInfo userInfo) {
		uuid = userInfo.uuid;
		userId = userInfo.uuid;
		nickname = userInfo.nickname;
		nickName = userInfo.nickname;
		username = userInfo.username;
		// The nickname wins, and a null or empty nickname falls back to username, so nickname ""
		// with username "amy" gives name "amy".
		name = TextUtils.isEmpty(userInfo.nickname) ? userInfo.username : userInfo.nickname;
		avatar = userInfo.image;
		phone_number = userInfo.phone_number;
	}
}
