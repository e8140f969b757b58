/*
 * ListView with pull-down refresh, scroll-to-end load-more and a swipe-left action menu, all
 * driven from its own touch and scroll callbacks. Hidden header and footer TextViews show refresh
 * and load progress. Callers must call stopRefresh and stopLoadMore when their data arrives,
 * because the refreshing and loadingMore flags block new triggers until then. A left swipe on a
 * row opens a popup of up to two buttons labelled from the HouseSourceBean at that row, and a
 * button tap goes to the menu listener. Both refresh listener types are notified on every trigger.
 */
package com.calnovan.client.widget.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.HouseSourceBean;
import unnamed.SwipeMenu;

public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnSwipeRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /**
     * Pull distance in pixels that arms a refresh: 60dp, for example 120px at density 2.
     */
    private final int triggerDistance;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private OnRefreshListener onRefreshListener;
    private OnSwipeRefreshListener onSwipeRefreshListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Index-aligned with the data rows below the header; each bean supplies the labels of its
     * row's menu.
     */
    private List<HouseSourceBean> menuBeans = new ArrayList<HouseSourceBean>();
    private float downX;
    private float downY;
    /**
     * List position under the finger at touch down, header included, or INVALID_POSITION when no
     * row is there.
     */
    private int downPosition;
    /**
     * True while a pull-down gesture owns the touch stream, from the move that starts it until up
     * or cancel.
     */
    private boolean pulling;
    private PopupWindow menuWindow;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = statusView(context);
        footerView = statusView(context);
        // Header and footer are not selectable, and each sits in a wrapper so only the inner
        // TextView switches between GONE and VISIBLE.
        addHeaderView(wrap(context, headerView), null, false);
        addFooterView(wrap(context, footerView), null, false);
        // The list listens to its own scrolling for load-more; a later setOnScrollListener call
        // would replace this listener and load-more would stop.
        super.setOnScrollListener(this);
    }

    private static TextView statusView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(GONE);
        return view;
    }

    private static View wrap(Context context, View view) {
        LinearLayout layout = new LinearLayout(context);
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setPullDownEnabled(boolean enabled) {
        setRefreshEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setPullUpEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        onSwipeRefreshListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setMenuBeans(ArrayList<HouseSourceBean> beans) {
        // A null list becomes an empty one, so the size check in openMenu still works.
        menuBeans = beans == null ? new ArrayList<HouseSourceBean>() : beans;
    }

    public void setSwipeItems(ArrayList<HouseSourceBean> beans) {
        setMenuBeans(beans);
    }

    /**
     * Clearing the flag allows the next pull and the next load-more.
     */
    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setText("正在刷新...");
        headerView.setVisibility(VISIBLE);
        // Both listener types are called, so a caller that registers both receives two calls.
        if (onRefreshListener != null) onRefreshListener.onRefresh();
        if (onSwipeRefreshListener != null) onSwipeRefreshListener.onRefresh();
    }

    private void startLoadMore() {
        loadingMore = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(VISIBLE);
        if (onRefreshListener != null) onRefreshListener.onLoadMore();
        if (onSwipeRefreshListener != null) onSwipeRefreshListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more fires only when the list is idle, enabled and not busy, holds at least one
        // data row, and the footer is the last visible item; with two data rows, a header and a
        // footer the count is 4, and it fires when position 3 is visible.
        if (scrollState == SCROLL_STATE_IDLE && loadMoreEnabled && !loadingMore && !refreshing
                && getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                // A pull starts only at the top of the list, when refresh is on and not already
                // running, once the finger has moved down more than the touch slop.
                if (!pulling && refreshEnabled && !refreshing && dy > touchSlop && getFirstVisiblePosition() == 0) {
                    pulling = true;
                    // A cancel goes to the base list so it drops its own scroll and pressed state
                    // while this gesture drives the header.
                    cancelTouch(ev);
                }
                if (pulling) {
                    headerView.setText(dy >= triggerDistance ? "释放立即刷新" : "下拉刷新");
                    headerView.setVisibility(VISIBLE);
                    // Consuming the move without calling super keeps the list from scrolling
                    // during the pull.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (pulling) {
                    pulling = false;
                    // Releasing short of the trigger distance hides the header without refreshing.
                    if (dy >= triggerDistance) {
                        startRefresh();
                    } else {
                        headerView.setVisibility(GONE);
                    }
                    return true;
                }
                // A swipe counts when the finger moved left more than three touch slops and more
                // sideways than vertically, starting on a row; with a slop of 16 that means dx
                // below -48.
                if (dx < -3 * touchSlop && Math.abs(dx) > Math.abs(dy) && downPosition != INVALID_POSITION) {
                    openMenu(downPosition);
                    // The cancel makes the base list drop the gesture, so the release does not
                    // also count as an item click.
                    cancelTouch(ev);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // If a refresh is already running, its header stays visible.
                    headerView.setVisibility(refreshing ? VISIBLE : GONE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelTouch(MotionEvent ev) {
        // The cancel is a copy of the current event, recycled once the base list has seen it.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void openMenu(int listPosition) {
        // Converts a list position to a data index: position 3 with one header is bean 2.
        final int position = listPosition - getHeaderViewsCount();
        // The header, the footer and rows without a bean get no menu.
        if (position < 0 || position >= menuBeans.size() || menuBeans.get(position) == null) return;
        HouseSourceBean bean = menuBeans.get(position);
        String[] titles = {bean.getFirstActionText(), bean.getSecondActionText()};
        // The SwipeMenu repeats the button set for the listener; the popup itself shows plain
        // TextViews.
        final SwipeMenu menu = new SwipeMenu(getContext());
        LinearLayout buttons = new LinearLayout(getContext());
        int width = (int) (90 * getResources().getDisplayMetrics().density);
        int[] colors = {Color.parseColor("#c9c9ce"), Color.parseColor("#f93f25")};
        for (int i = 0; i < titles.length; i++) {
            // A null label skips its slot, so a bean can offer a single action; colours and
            // indices stay tied to the slot.
            if (titles[i] == null) continue;
            SwipeMenuItem item = new SwipeMenuItem(getContext());
            item.setBackground(new ColorDrawable(colors[i]));
            item.setWidth(width);
            item.setTitle(titles[i]);
            item.setTitleSize(16);
            item.setTitleColor(Color.WHITE);
            menu.addMenuItem(item);
            TextView button = new TextView(getContext());
            button.setText(titles[i]);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(colors[i]);
            // The index reported is the slot, 0 or 1, even when slot 0 was skipped.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuWindow != null) menuWindow.dismiss();
                    if (onMenuItemClickListener != null) onMenuItemClickListener.onMenuItemClick(position, menu, index);
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The row is found among visible children; if it has scrolled away, or no button was made,
        // no menu opens.
        View row = getChildAt(listPosition - getFirstVisiblePosition());
        if (row == null || buttons.getChildCount() == 0) return;
        // Any earlier menu is dismissed so only one is open.
        if (menuWindow != null) menuWindow.dismiss();
        // The focusable popup matches the row's height, and with outside touch enabled a tap
        // elsewhere dismisses it.
        menuWindow = new PopupWindow(buttons, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        row.getLocationInWindow(location);
        // The menu is pinned to the end edge at the row's vertical position in the window.
        menuWindow.showAtLocation(this, Gravity.TOP | Gravity.END, 0, location[1]);
    }
}
