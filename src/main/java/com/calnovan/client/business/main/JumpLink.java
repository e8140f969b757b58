/*
 * Turns a type code plus a link value from server data into navigation: goods detail, shop page or
 * an in-app browser page. Both methods return silently on a null or empty type and on any code
 * they do not match.
 */
package com.calnovan.client.business.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.shop.view.ShopIndexActivity;
import com.calnovan.client.framework.browser.Browser;

public class JumpLink {
	private static final String TAG = JumpLink.class.getSimpleName();

	/**
	 * Codes 5 and 7 pass link as the goods or merchant id extra; 10 and -1 open it in the browser
	 * with different titles, which requires context to be an Activity.
	 */
	public static void jump(Context context, String type, String link) {
		if (TextUtils.isEmpty(type)) {
			return;
		} else if ("5".equals(type)) {
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("goodsid", link);
			context.startActivity(intent);
		} else if ("7".equals(type)) {
			Intent intent = new Intent(context, ShopIndexActivity.class);
			intent.putExtra("merchantId", link);
			context.startActivity(intent);
		} else if ("10".equals(type)) {
			Browser.startBrowserActivity((Activity) context, "详情", link);
		} else if ("-1".equals(type)) {
			Browser.startBrowserActivity((Activity) context, "菜篮网", link);
		}
	}

	/**
	 * Uses its own codes: 1 opens goods detail, 2 opens the browser page.
	 */
	public static void jumpCategory(Context context, String type, String link) {
		if (TextUtils.isEmpty(type)) {
			return;
		} else if ("1".equals(type)) {
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("goodsid", link);
			context.startActivity(intent);
		} else if ("2".equals(type)) {
			Browser.startBrowserActivity((Activity) context, "详情", link);
		}
	}
}
