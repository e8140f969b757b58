/*
 * Measures every row of a ListView's adapter and sets the list's height to their sum plus
 * dividers, so a list inside another scroller shows all its rows without scrolling on its own.
 */
package com.calnovan.client.business.goods.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits inside another scrolling view to the full height of its rows.
 */
public final class BBTools {
    private BBTools() {
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView builds a fresh view for every row.
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows need n-1 of them. For example, 3 rows of 50px
        // with 2px dividers give 150 + 4 = 154.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
