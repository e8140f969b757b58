/*
 * Interception and touch handling share downY and state. onInterceptTouchEvent records where the
 * finger went down and takes the gesture once it moves down past the touch slop while the content
 * child can't scroll further up. onTouchEvent then moves the header by half the finger's travel
 * through its top margin and changes its label at the threshold. On release it either enters the
 * refreshing state and calls the listener or hides the header. While refreshing, new pulls are
 * ignored until finishRefresh resets state.
 */
package com.calnovan.client.common.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container with pull-down-to-refresh. Its content is the child given in the layout;
 * a header above it, hidden by a negative top margin, follows the finger when the content is
 * scrolled to its top. Let go past the header's height and the listener is called; the header
 * stays until finishRefresh.
 */
public class RefreshableView extends LinearLayout {
    /**
     * IDLE waits for a pull, PULLING follows the finger, and REFRESHING holds the header open and
     * blocks new pulls.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    private final TextView headerView;
    private final int headerHeight;
    private final int touchSlop;
    private RefreshListener refreshListener;
    private int state = STATE_IDLE;
    private float downY;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50 dp in pixels: at a density of 3 the header is 150 px high.
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A top margin of minus the height puts the header just above the top edge, so only the
        // content shows at rest.
        lp.topMargin = -headerHeight;
        // Index 0 makes the header the first child, which is why contentCanScrollUp looks at index
        // 1.
        addView(headerView, 0, lp);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Hides the header after a refresh.
     */
    public void finishRefresh() {
        state = STATE_IDLE;
        setHeaderOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward moves longer than touchSlop count, so taps and small jitters still
                // reach the content; returning true steals the rest of the gesture from the child.
                if (state == STATE_IDLE && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    state = STATE_PULLING;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming ACTION_DOWN lets this view receive the rest of a gesture that no child
                // consumed.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Repeated here for gestures that come straight to onTouchEvent, when no child
                // took the down event.
                if (state == STATE_IDLE && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    state = STATE_PULLING;
                }
                if (state == STATE_PULLING) {
                    // Half the finger's travel, so the header lags the finger: a 300 px drag gives
                    // 150 px, fully showing a 150 px header. Upward travel is clamped to 0.
                    int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
                    setHeaderOffset(offset);
                    headerView.setText(offset >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PULLING) {
                    // The same halving as while moving, so with a 150 px header at least 300 px of
                    // drag is needed to refresh.
                    if ((ev.getY() - downY) / 2 >= headerHeight) {
                        state = STATE_REFRESHING;
                        // Keeps the header fully shown through the refresh, until finishRefresh.
                        setHeaderOffset(headerHeight);
                        headerView.setText("正在刷新...");
                        if (refreshListener != null) {
                            refreshListener.onRefresh(this);
                        }
                    } else {
                        // Short pulls snap back to IDLE without calling the listener.
                        finishRefresh();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean contentCanScrollUp() {
        // Without a content child the view counts as scrolled to its top, so pulls are allowed.
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content != null && ViewCompat.canScrollVertically(content, -1);
    }

    /**
     * offset 0 hides the header; headerHeight shows all of it.
     */
    private void setHeaderOffset(int offset) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // offset 0 gives -headerHeight, hidden; offset 75 with a 150 px header gives -75, half
        // shown. Setting the params again triggers a new layout.
        lp.topMargin = offset - headerHeight;
        headerView.setLayoutParams(lp);
    }

    public interface RefreshListener {
        void onRefresh(RefreshableView view);
    }
}
