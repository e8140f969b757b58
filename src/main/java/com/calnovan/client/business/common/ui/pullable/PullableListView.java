/*
 * ListView that reports whether it rests at its top or bottom edge, so a container can decide when
 * a drag should become pull-to-refresh or load-more.
 */
package com.calnovan.client.business.common.ui.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canPullDown() {
        ListAdapter adapter = getAdapter();
        // An empty or adapterless list counts as being at the top, so a refresh is always allowed
        // there.
        if (adapter == null || adapter.getCount() == 0) return true;
        View first = getChildAt(0);
        // The first row must be at position 0 and fully shown, with its top at or below the top
        // padding.
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
    }

    public boolean canPullUp() {
        ListAdapter adapter = getAdapter();
        // With nothing to load after, an empty list never allows a pull-up.
        if (adapter == null || adapter.getCount() == 0) return false;
        View last = getChildAt(getChildCount() - 1);
        // The last row must be the adapter's last item, and its bottom must sit inside the bottom
        // padding.
        return getLastVisiblePosition() == adapter.getCount() - 1
                && (last == null || last.getBottom() <= getHeight() - getPaddingBottom());
    }
}
