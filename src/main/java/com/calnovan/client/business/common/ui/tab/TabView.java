/*
 * Tab bar and body built in code: a row of equal-width text tabs above a FrameLayout that hosts
 * one fragment per TabItem. The constructor adds or reuses each fragment by tag, hides them all in
 * one transaction, and then selects the starting tab. selectTab hides the current fragment, shows
 * the chosen one and recolours the labels. currentTab starts at -1, so the first selection hides
 * nothing.
 */
package com.calnovan.client.business.common.ui.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabItem;

public class TabView extends LinearLayout {

    /**
     * Label colours for the selected and unselected tabs, applied in selectTab.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#ff6600");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<TextView> tabs = new ArrayList<TextView>();
    /**
     * -1 means nothing is shown yet, so any valid index differs from it.
     */
    private int currentTab = -1;

    public TabView(FragmentActivity activity, ArrayList<TabItem> items, int selectedTab, int bodyId) {
        super(activity);
        setOrientation(VERTICAL);
        fragmentManager = activity.getSupportFragmentManager();
        Context context = activity;
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(HORIZONTAL);
        strip.setBackgroundColor(Color.WHITE);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(context);
        // Falls back to the platform tabcontent id when bodyId is 0; fragments are attached by
        // this container id, so it must be unique within the activity.
        body.setId(bodyId != 0 ? bodyId : android.R.id.tabcontent);
        // Zero height with weight 1 lets the body fill the space below the tab row.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // One transaction covers all tabs and is committed once after the loop.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            TextView tab = new TextView(context);
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            strip.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);

            // Tags by position, so the third tab uses tab:2; after the activity is recreated, the
            // restored fragment is found again instead of a duplicate being added.
            String tag = "tab:" + i;
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // A fragment is requested only when none with this tag exists, so getFragment is
                // not called for restored tabs.
                fragment = item.getFragment();
                transaction.add(body.getId(), fragment, tag);
            }
            // Every fragment, new or restored, starts hidden; selectTab then shows exactly one.
            transaction.hide(fragment);
            fragments.add(fragment);
        }
        // selectTab's own transaction is committed after this one and runs after it, so the hide
        // always comes before the show.
        transaction.commit();
        // An out-of-range selectedTab is ignored, leaving every fragment hidden and currentTab at
        // -1.
        selectTab(selectedTab);
    }

    public void selectTab(int index) {
        // Reselecting the current tab or passing a bad index does nothing, so no empty transaction
        // is committed.
        if (index < 0 || index >= fragments.size() || index == currentTab) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Skipped on the first call, while currentTab is still -1.
        if (currentTab >= 0) transaction.hide(fragments.get(currentTab));
        transaction.show(fragments.get(index));
        transaction.commit();
        currentTab = index;
        for (int i = 0; i < tabs.size(); i++) {
            // Recolours every label, so only the chosen tab carries SELECTED_COLOR.
            tabs.get(i).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * Same as selectTab, including its checks on index.
     */
    public void setCurrentTab(int index) {
        selectTab(index);
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
