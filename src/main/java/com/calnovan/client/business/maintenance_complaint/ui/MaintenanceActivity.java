/*
 * Hosts a two-tab screen for one request kind, set by the integer "type": 1 is home repair, 2 is
 * public repair, and any other value is a complaint. The type comes from the intent extra,
 * defaulting to 1, or from saved state. It sets the title and tab labels, and it is passed as the
 * "type" argument to both fragments. The first tab is a form fragment and the second is
 * MaintainComplaintHistoryListFragment. A new intent switches to the records tab.
 */
package com.calnovan.client.business.maintenance_complaint.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calnovan.client.business.common.ui.CommonActivity;
import com.calnovan.client.business.common.ui.tab.TabView;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.TabItem;

public final class MaintenanceActivity extends CommonActivity {

    private static final String TAG = MaintenanceActivity.class.getSimpleName();
    private TabView tabView;
    private int type;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate() savedInstanceState = " + savedInstanceState);
        // The type is read before super.onCreate, so it is already set before any base class setup
        // runs.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            type = intent.getIntExtra("type", 1);
        } else {
            type = savedInstanceState.getInt("type");
        }
        super.onCreate(savedInstanceState);
        // updateTitle and createTabs both read the type restored above.
        updateTitle(type);
        tabView = new TabView(this, createTabs(), 0, 0);
        addBodyView(tabView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent()");
        super.onNewIntent(intent);
        // Index 1 is the records tab in both layouts built by createTabs.
        tabView.selectTab(1);
    }

    private void updateTitle(int type) {
        if (1 == type) {
            setTitle("居家维修");
        } else if (2 == type) {
            setTitle("公共维修");
        } else {
            setTitle("投诉");
        }
    }

    private ArrayList<TabItem> createTabs() {
        // A single Bundle carries the type to both fragments, and BaseFragment reads it from
        // there.
        Bundle args = new Bundle();
        args.putInt("type", type);
        ArrayList<TabItem> tabs = new ArrayList<TabItem>(2);
        // Types 1 and 2 share the repair form and records tabs. Every other value gets the
        // complaint form instead.
        if (2 == type || 1 == type) {
            Fragment fragment1 = new ToMaintainFragment();
            fragment1.setArguments(args);
            tabs.add(new TabItem(0, "我要报修", fragment1));
            Fragment fragment2 = new MaintainComplaintHistoryListFragment();
            fragment2.setArguments(args);
            tabs.add(new TabItem(1, "报修记录", fragment2));
        } else {
            Fragment fragment1 = new ToComplaintFragment();
            fragment1.setArguments(args);
            tabs.add(new TabItem(0, "我要投诉", fragment1));
            Fragment fragment2 = new MaintainComplaintHistoryListFragment();
            fragment2.setArguments(args);
            tabs.add(new TabItem(1, "投诉记录", fragment2));
        }
        return tabs;
    }

}
