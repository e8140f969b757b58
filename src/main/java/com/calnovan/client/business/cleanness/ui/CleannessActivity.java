/*
 * Hosts the housekeeping home screen with two tabs, booking a cleaner and the user's orders, built
 * once in onCreate. When a new intent is delivered to the running activity, onNewIntent switches
 * to the orders tab at index 1.
 */
package com.calnovan.client.business.cleanness.ui;

import android.content.Intent;
import android.os.Bundle;

import com.calnovan.client.business.common.ui.CommonActivity;
import com.calnovan.client.business.common.ui.tab.TabView;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.TabItem;

/**
 * 保洁，TAB切换页面
 * 
 */
public final class CleannessActivity extends CommonActivity {
	private static final String logTag2 = CleannessActivity.class
			.getSimpleName();
	private TabView tabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(logTag2, "onCreate()");
		setTitle("家庭保洁");
		tabView = new TabView(this, buildTabs(), 0, 0);
		addBodyView(tabView);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// tabView was built in onCreate, so a new intent can be handled here without rebuilding
		// the tabs.
		super.onNewIntent(intent);
		Logger.info(logTag2, "onNewIntent()");
		// 切换到我的订单
		tabView.setCurrentTab(1);
	}

	/**
	 * The index given to each TabItem is the number that setCurrentTab uses, so 1 selects the
	 * orders tab.
	 */
	private ArrayList<TabItem> buildTabs() {
		final ArrayList<TabItem> tabs = new ArrayList<TabItem>();
		tabs.add(new TabItem(0, "预约保洁", new OrderCleanerFragment()));
		tabs.add(new TabItem(1, "我的订单", new MyOrderFragment()));
		return tabs;
	}
}
