/*
 * Shows the cleaner picker screen. It keeps the argument bundle from the launching intent, or from
 * saved state, and hands that same bundle to two tab fragments: the preferred list and the user's
 * own cleaners. A TabView shows both fragments and opens on the first tab.
 */
package com.calnovan.client.business.cleanness.ui;

import android.os.Bundle;

import com.calnovan.client.business.common.ui.BaseActivity;
import com.calnovan.client.business.common.ui.tab.TabView;

import java.util.ArrayList;

import unnamed.TabItem;

/**
 * 候选保洁页面
 * 
 * 优先选择、我的保洁
 * 
 */
public final class CleanersActivity extends BaseActivity {
	private Bundle args;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("args", args);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择保洁");
		// On recreation the bundle comes back from saved state, so the new fragments get the same
		// startTime, remainTime and cleaner values as before.
		if (savedInstanceState == null) {
			args = getIntent().getBundleExtra("args");
		} else {
			args = savedInstanceState.getBundle("args");
		}
		final AvailableCleanersFragment availableCleanersFragment = new AvailableCleanersFragment();
		// Both fragments receive the same Bundle object; each reads its keys from it in onCreate.
		availableCleanersFragment.setArguments(args);
		final MyCleanerFragment myCleanerFragment = new MyCleanerFragment();
		myCleanerFragment.setArguments(args);
		final ArrayList<TabItem> tabs = new ArrayList<TabItem>();
		tabs.add(new TabItem(0, "优先选择", availableCleanersFragment));
		tabs.add(new TabItem(1, "我的保洁", myCleanerFragment));
		final TabView tabView = new TabView(this, tabs, 0, 0);
		addBodyView(tabView);
	}
}
