/*
 * Lays out every item of a ListAdapter side by side, each one page wide, in a single LinearLayout
 * inside a horizontal scroller, and snaps to the nearest page when a touch ends. Adapter changes
 * rebuild all children through the data set observer. Scroll changes recompute the current page,
 * push it to an optional ImageIndicator and report the visible items to an OnScrollListener. Page
 * width is the view's own width once it is laid out, otherwise the screen width, and onSizeChanged
 * resizes existing children to match.
 */
package com.calnovan.framework.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizonListView extends HorizontalScrollView {

    public interface OnScrollListener {

        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(HorizonListView view, ScrollState scrollState);

        void onScroll(HorizonListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final LinearLayout container;
    private ListAdapter adapter;
    private ImageIndicator indicator;
    private OnScrollListener onScrollListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private OnScrollListener.ScrollState scrollState = OnScrollListener.ScrollState.SCROLL_STATE_IDLE;
    /**
     * Index of the page nearest the scroll offset; it is set in onScrollChanged and read by
     * updateIndicator.
     */
    private int currentItem;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizonListView(Context context) {
        this(context, null);
    }

    public HorizonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void bindAdapter(ListAdapter adapter) {
        // Unregistering the old adapter first stops it from rebuilding this view after it has been
        // replaced.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        populate();
    }

    public void setIndicator(ImageIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void populate() {
        // Every change discards all children and inflates each item anew with no recycled view, so
        // the cost grows with the item count.
        container.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            View child = adapter.getView(i, null, container);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // No AdapterView exists here, so the listener receives null as its parent.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            container.addView(child, new LinearLayout.LayoutParams(pageWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateIndicator();
    }

    private int pageWidth() {
        // Before the first layout the width is 0, so children get the screen width until
        // onSizeChanged corrects them.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).getLayoutParams().width = w;
            }
            container.requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setScrollState(OnScrollListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(OnScrollListener.ScrollState.SCROLL_STATE_FLING);
                // Rounding the offset in pages picks the nearest page: at a width of 1080, an
                // offset of 600 gives round(0.56) = 1, which snaps to 1080.
                int page = Math.round(getScrollX() / (float) pageWidth());
                smoothScrollTo(page * pageWidth(), 0);
                // The state returns to IDLE as soon as the smooth scroll starts, not when it ends.
                setScrollState(OnScrollListener.ScrollState.SCROLL_STATE_IDLE);
                break;
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
    }

    private void setScrollState(OnScrollListener.ScrollState state) {
        // Repeated states are dropped, so a run of MOVE events reports TOUCH_SCROLL only once.
        if (scrollState == state) return;
        scrollState = state;
        if (onScrollListener != null) onScrollListener.onScrollStateChanged(this, state);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = pageWidth();
        int first = l / width;
        // At a width of 1080, an offset of 1620 gives first item 1, two visible items and a
        // current item of round(1.5) = 2.
        int visible = (l % width == 0) ? 1 : 2;
        currentItem = Math.round(l / (float) width);
        updateIndicator();
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, first, Math.min(visible, getCount() - first), getCount());
        }
    }

    private void updateIndicator() {
        if (indicator == null) return;
        if (indicator.getPageCount() != getCount()) indicator.setPageCount(getCount());
        indicator.setCurrentPage(currentItem);
    }
}
