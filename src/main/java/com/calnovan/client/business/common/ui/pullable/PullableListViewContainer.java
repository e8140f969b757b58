/*
 * Pull-to-refresh list: a vertical stack of a header status line, a list with an empty-state hint
 * over it, and a footer status line. Touch interception turns a vertical drag past the touch slop
 * into a pull when the list sits at its top or bottom; releasing beyond 60dp calls refresh or
 * loadMore. Both ask the registered listener for a page of 10, and the caller must then call
 * onLoadFinished, or one of its aliases, to clear loading, hide the status lines and advance
 * pageNum. One automatic refresh runs after the first attach.
 */
package com.calnovan.client.business.common.ui.pullable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PullableListViewContainer extends LinearLayout {

    public enum Type {
        REFRESH, LOAD_MORE
    }

    public interface OnLoadListener {
        void onLoad(Type type, int pageNum, int pageSize);
    }

    public interface OnLoadDataListener {
        void loadData(Type type, int pageNum, int pageSize);
    }

    /**
     * Fixed page size passed with every load request.
     */
    private static final int PAGE_SIZE = 10;

    private final PullableListView listView;
    private final TextView headerView;
    private final TextView footerView;
    private final TextView hintView;
    /**
     * Minimum drag in pixels before a move counts as a pull, taken from the platform's scaled
     * touch slop.
     */
    private final int touchSlop;
    /**
     * Release distance that triggers a load: 60dp in pixels, for example 120 px at density 2.0.
     */
    private final int triggerDistance;
    /**
     * Takes precedence over onLoadDataListener when both are set; load calls only one of them.
     */
    private OnLoadListener onLoadListener;
    private OnLoadDataListener onLoadDataListener;
    /**
     * Last page reported loaded. loadMore asks for pageNum + 1, but pageNum moves only when a load
     * reports success, so a failed load-more asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * True while a request is outstanding; refresh and loadMore return early and interception
     * starts no pull until onLoadFinished clears it.
     */
    private boolean loading;
    /**
     * Limits the automatic refresh to the first attach, so detaching and reattaching does not
     * reload.
     */
    private boolean started;
    /**
     * Y position of the last ACTION_DOWN, the origin of every drag distance.
     */
    private float downY;
    /**
     * 0 means no pull, 1 a pull down from the top, and -1 a pull up at the bottom; set in
     * onInterceptTouchEvent and read in onTouchEvent.
     */
    private int pullDirection;

    public PullableListViewContainer(Context context) {
        this(context, null);
    }

    public PullableListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The int cast truncates; for example, 60 × 1.5 gives 90 px.
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = statusView(context);
        footerView = statusView(context);
        listView = new PullableListView(context);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        FrameLayout body = new FrameLayout(context);
        body.addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        body.addView(hintView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The list and the hint share a FrameLayout, and the empty view makes the list show the
        // hint in place of itself whenever its adapter is empty.
        listView.setEmptyView(hintView);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the body fill whatever space the header and footer leave.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView statusView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        // Status lines start hidden and show only while pulling or loading.
        view.setVisibility(GONE);
        return view;
    }

    public PullableListView getListView() {
        return listView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        onLoadDataListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!started) {
            started = true;
            // Posted rather than run directly, so the first refresh happens after the current
            // attach pass, and a listener set right after attaching is already in place.
            post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    public void refresh() {
        if (loading) return;
        loading = true;
        headerView.setText("正在刷新...");
        headerView.setVisibility(VISIBLE);
        // Always asks for page 1; pageNum is reset only when onLoadFinished reports success.
        load(Type.REFRESH, 1);
    }

    public void loadMore() {
        if (loading) return;
        loading = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(VISIBLE);
        // For example, after two successful pages pageNum is 2, so this asks for page 3.
        load(Type.LOAD_MORE, pageNum + 1);
    }

    private void load(Type type, int page) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(type, page, PAGE_SIZE);
        } else if (onLoadDataListener != null) {
            onLoadDataListener.loadData(type, page, PAGE_SIZE);
        } else {
            // With no listener, nothing will call onLoadFinished, so the busy flag and status
            // lines are reset here to keep later pulls possible.
            loading = false;
            headerView.setVisibility(GONE);
            footerView.setVisibility(GONE);
        }
    }

    /**
     * Ends a load started by refresh or loadMore; it updates views, so it must be called on the
     * main thread.
     */
    public void onLoadFinished(Type type, boolean success, String toast, String emptyHint) {
        loading = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        if (success) {
            // Success on refresh resets to 1, and success on load-more adds one, turning 2 into 3;
            // a failure leaves pageNum unchanged.
            pageNum = type == Type.REFRESH ? 1 : pageNum + 1;
        }
        // A null or empty toast shows nothing.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        }
        // Overwritten on every call, so a null hint clears earlier text; the hint is visible only
        // while the list is empty.
        hintView.setText(emptyHint);
    }

    /**
     * Aliases that all forward to onLoadFinished; the three-argument forms pass a null hint and so
     * clear it.
     */
    public void onLoadComplete(Type type, boolean success, String toast, String emptyHint) {
        onLoadFinished(type, success, toast, emptyHint);
    }

    public void finishLoad(Type type, boolean success, String toast, String emptyHint) {
        onLoadFinished(type, success, toast, emptyHint);
    }

    public void finishLoad(Type type, boolean success, String toast) {
        onLoadFinished(type, success, toast, null);
    }

    public void finishLoadingWithHint(Type type, boolean success, String toast, String emptyHint) {
        onLoadFinished(type, success, toast, emptyHint);
    }

    public void finishLoading(Type type, boolean success, String toast) {
        onLoadFinished(type, success, toast, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // A new gesture records its start and clears any leftover direction.
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // No pull can start during a load, so a release cannot trigger a second request
                // while one is outstanding.
                if (loading) break;
                float dy = ev.getY() - downY;
                // Dragging down past the slop at the top claims the gesture: the list receives
                // ACTION_CANCEL, and later events go to onTouchEvent.
                if (dy > touchSlop && listView.canPullDown()) {
                    pullDirection = 1;
                    return true;
                }
                // The mirror case: dragging up past the slop at the bottom claims the gesture for
                // load-more.
                if (dy < -touchSlop && listView.canPullUp()) {
                    pullDirection = -1;
                    return true;
                }
                break;
        }
        // Otherwise the list keeps the events and scrolls normally.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active pull, the default LinearLayout handling applies.
        if (pullDirection == 0) return super.onTouchEvent(ev);
        // Signed by direction so both pulls compare as positive; for example, dragging up 150 px
        // with direction -1 gives 150.
        float distance = (ev.getY() - downY) * pullDirection;
        TextView status = pullDirection > 0 ? headerView : footerView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                status.setVisibility(VISIBLE);
                if (pullDirection > 0) {
                    // The hint text switches once the drag reaches triggerDistance, signalling
                    // that a release will load.
                    status.setText(distance >= triggerDistance ? "释放立即刷新" : "下拉刷新");
                } else {
                    status.setText(distance >= triggerDistance ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The direction is cleared before refresh or loadMore, so the next gesture starts
                // clean even if those return early.
                int direction = pullDirection;
                pullDirection = 0;
                // Hidden here; refresh or loadMore then shows the same line again with its loading
                // text.
                status.setVisibility(GONE);
                // A release short of the trigger only hides the status line and loads nothing.
                if (distance >= triggerDistance) {
                    if (direction > 0) refresh();
                    else loadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never loads, whatever the distance.
                pullDirection = 0;
                status.setVisibility(GONE);
                return true;
        }
        // Other actions, such as extra pointers, are consumed while a pull is active.
        return true;
    }
}
