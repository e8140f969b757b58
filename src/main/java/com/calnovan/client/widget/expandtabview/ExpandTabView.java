/*
 * Horizontal bar of equal-width title tabs, each opening its own panel as a drop-down popup under
 * the bar. setValue builds one tab and one dimmed FrameLayout panel per title and places the
 * matching caller view inside. Tapping the open tab or the dimmed area closes it, and tapping
 * another tab swaps the popups. selectedTab and popupWindow together track the single open panel,
 * and closeTab resets both. refreshTab places a caller's view back into its panel after it has
 * changed.
 */
package com.calnovan.client.widget.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#ff6600");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<FrameLayout> panels = new ArrayList<FrameLayout>();
    private List<View> views = new ArrayList<View>();
    private PopupWindow popupWindow;
    /**
     * -1 means no tab is open; otherwise this is an index into both tabs and panels.
     */
    private int selectedTab = -1;

    public ExpandTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setValue(ArrayList<String> titles, ArrayList<View> tabViews) {
        // Any open popup is closed first, while the tabs list it indexes still holds the old
        // entries.
        closeTab();
        removeAllViews();
        tabs.clear();
        panels.clear();
        views = tabViews;
        // 12dp of vertical padding in pixels, for example 24px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(NORMAL_COLOR);
            tab.setPadding(0, padding, 0, padding);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTab == index) {
                        closeTab();
                    } else {
                        openTab(index);
                    }
                }
            });
            // Width 0 with weight 1 shares the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            FrameLayout panel = new FrameLayout(getContext());
            // The translucent panel dims the screen under the bar, and a tap on it outside the
            // wrapped view closes the tab.
            panel.setBackgroundColor(Color.parseColor("#80000000"));
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTab();
                }
            });
            // A title with no matching view gets an empty panel.
            if (i < tabViews.size()) attach(panel, tabViews.get(i));
            panels.add(panel);
        }
    }

    public void setTabs(ArrayList<String> titles, ArrayList<View> tabViews) {
        setValue(titles, tabViews);
    }

    private void attach(FrameLayout panel, View view) {
        panel.removeAllViews();
        // A view can have only one parent, and adding one that already has a parent throws, so it
        // is detached from its earlier panel first.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        // The wrapped view takes half the screen height; the rest of the panel is the dimmed area.
        int height = getResources().getDisplayMetrics().heightPixels / 2;
        panel.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    private void openTab(int index) {
        // Closing first ensures only one popup and one highlighted tab exist.
        closeTab();
        selectedTab = index;
        tabs.get(index).setTextColor(SELECTED_COLOR);
        // The match-parent size lets the dimmed panel cover everything under the bar; the
        // transparent background drawable is set with it.
        popupWindow = new PopupWindow(panels.get(index), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(this);
    }

    public boolean closeTab() {
        // With nothing showing, the state is still reset and false is returned, so onPressBack
        // lets the caller handle back as usual.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = null;
            selectedTab = -1;
            return false;
        }
        popupWindow.dismiss();
        popupWindow = null;
        if (selectedTab >= 0) tabs.get(selectedTab).setTextColor(NORMAL_COLOR);
        selectedTab = -1;
        return true;
    }

    public boolean onPressBack() {
        return closeTab();
    }

    public void setTitle(String title, int index) {
        if (index >= 0 && index < tabs.size()) tabs.get(index).setText(title);
    }

    public String getTitle(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index).getText().toString() : "";
    }

    /**
     * Views are matched by reference against the list given to setValue, and only the matching
     * panel is rebuilt.
     */
    public void refreshTab(View view) {
        for (int i = 0; i < views.size() && i < panels.size(); i++) {
            if (views.get(i) == view) attach(panels.get(i), view);
        }
    }

    public void updateView(View view) {
        refreshTab(view);
    }
}
