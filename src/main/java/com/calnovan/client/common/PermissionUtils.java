/*
 * Static helpers for Android runtime permissions: a check for API level 23 or above, a
 * granted-or-not test through ContextCompat, and a request for a single permission through
 * ActivityCompat.
 */
package com.calnovan.client.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
	public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

	/*
	 * Android版本高于6.0
	 * */
	public static boolean is6Platfrom() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= 23)
			return true;
		else
			return false;
	}

	/*
	 * 判断是否已经拥有某权限
	 * */
	public static boolean isHavePermission(String permissionName, Context context) {
		int permissionInt = ContextCompat.checkSelfPermission(context, permissionName);
		if (permissionInt == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else
			return false;
	}

	/*
	 * 询问权限
	 * */
	public static void askPermission(Activity activity, String permissionName, int askCode) {
		// The answer arrives later in the activity's onRequestPermissionsResult with askCode as
		// the request code, so each caller needs a code it can tell apart there.
		ActivityCompat.requestPermissions(activity, new String[]{permissionName}, askCode);
	}


}
