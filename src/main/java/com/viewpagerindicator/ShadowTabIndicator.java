/*
 * Horizontally scrolling tab strip bound to a ViewPager, which it joins as the pager's page-change
 * listener. A page selection calls selectTab, which restyles each tab child with the selected or
 * unselected colour and size, marks it selected and posts a scroll that centers the chosen tab. A
 * tab click goes the other way: it sets the pager's current item and fires the reselect listener
 * when that tab was already current. Measurement caps tab width at 40% of the strip for three or
 * more tabs, or at half for two. After normal drawing, 32-pixel white fades are painted over both
 * visible edges using the tracked scroll offset.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import unnamed.IndicatorResources;
import unnamed.PagerIndicator;

/**
 * Tab indicator bound to a {@link ViewPager}; both edges fade out with a white gradient.
 */
public class ShadowTabIndicator extends HorizontalScrollView implements PagerIndicator {

    private static final CharSequence EMPTY_TEXT = "";


    public interface OnTabReselectedListener {
        /**
         * Callback when the selected tab has been reselected.
         */
        void onTabReselected(int position);
    }


    /**
     * A text tab that knows its index. When its natural width exceeds the cap read from its
     * indicator field, it is re-measured at exactly the cap.
     */
    class TabView extends TextView {

        private int index;
        ShadowTabIndicator indicator;

        protected TabView() {
            super(ShadowTabIndicator.this.getContext());
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Example: a 1000 px strip with three tabs gives a cap of 400, so a tab measuring 520
            // is re-measured at exactly 400. A cap of -1 disables this.
            if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) {
                super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getIndex() {
            return index;
        }
    }


    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView)view;
            // The current item is read before it changes, so a tap on the already-selected tab can
            // be detected as a reselect.
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };

    private int maxTabWidth;
    private int selectedPosition;
    private float unselectedTextSize = 10;
    private float selectedTextSize = 10;
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * Holds the latest centering runnable so it can be cancelled when replaced or on detach,
     * re-posted on attach, and set to null once run.
     */
    private Runnable pendingScroll;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectedListener;
    private final ShadowLinearLayout tabContainer;
    private ViewPager viewPager;

    public ShadowTabIndicator(Context context) {
        this(context, null);
    }

    public ShadowTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        Resources res = getResources();
        selectedTextColor = res.getColor(IndicatorResources.color.tabSelectedText);
        unselectedTextColor = res.getColor(IndicatorResources.color.tabUnselectedText);
        unselectedTextSize = res.getDimensionPixelSize(IndicatorResources.dimen.tabTextSize);
        // Both sizes come from the same dimension, so selected and unselected tabs get equal text
        // size and the defaults of 10 are overwritten.
        selectedTextSize = res.getDimensionPixelSize(IndicatorResources.dimen.tabTextSize);

        tabContainer = new ShadowLinearLayout(context, IndicatorResources.attr.tabLayoutStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(res.getColor(android.R.color.white));

        // Without overscroll, the edge fades drawn in draw stay aligned with the content.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // With an EXACTLY width, fillViewport stretches the tab container to the strip when the
        // tabs are narrower.
        final boolean lockedExpanded = widthMode == View.MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        if (childCount > 1 &&
                (widthMode == View.MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int)(View.MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = View.MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            // With one tab, no tabs or an UNSPECIFIED width, tabs are not capped.
            maxTabWidth = -1;
        }

        // The width before measuring is kept so a size change can trigger recentering.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            selectTab(selectedPosition);
        }
    }

    private void scrollToTab(int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                // Computed when the runnable runs, so it uses the finished layout. Example: tab
                // left 600, tab width 200, strip width 400 gives 600 - (400 - 200) / 2 = 500.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        };
        // post defers the scroll until after the pending layout pass.
        post(pendingScroll);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingScroll != null) {
            // Re-posts a scroll that was still pending, so it runs once the view is attached
            // again.
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            // pendingScroll keeps its value here, which lets onAttachedToWindow post it again.
            removeCallbacks(pendingScroll);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // This indicator takes the pager's listener slot, so events are forwarded to
        // pageChangeListener when one is set.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        selectTab(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    /**
     * Updated from both scroll callbacks and read by draw to place the edge fades over the visible
     * area.
     */
    protected int scrollX;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        this.scrollX = scrollX;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        // Saving and restoring around each translate keeps the two fades from shifting each other
        // or later drawing.
        int count1 = canvas.save();
        Paint p = new Paint();

        // The canvas in draw is in content coordinates, so shifting by scrollX puts the left fade,
        // opaque white at x 0 to clear at x 32, at the visible edge.
        canvas.translate(scrollX, 0);
        LinearGradient lg = new LinearGradient(0, height / 2, 32,
                height / 2, Color.argb(255, 255, 255, 255),
                Color.argb(0, 255, 255, 255), Shader.TileMode.MIRROR);
        p.setShader(lg);
        canvas.drawRect(0, 0, 32, height, p);
        canvas.restoreToCount(count1);

        int count2 = canvas.save();
        // Example: width 400 and scrollX 100 place the right fade from 468 to 500 in content
        // coordinates, running from clear to opaque white.
        canvas.translate(this.scrollX + width - 32, 0);
        LinearGradient rg = new LinearGradient(0, height / 2, 32,
                height / 2, Color.argb(0, 255, 255, 255), Color.argb(255, 255,
                255, 255), Shader.TileMode.MIRROR);
        p.setShader(rg);
        canvas.drawRect(0, 0, 32, height, p);
        canvas.restoreToCount(count2);

    }

    /** Binds the pager whose page this indicator selects and follows. */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // This replaces whatever listener the pager had before.
        viewPager.setOnPageChangeListener(this);
        // Requests a new layout so tab caps and widths are measured again.
        requestLayout();
    }

    public void selectTab(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Stored so onMeasure can recenter on this tab after a width change.
        selectedPosition = item;
        viewPager.setCurrentItem(item);
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            if (isSelected) {
                ((TabView)child).setTextColor(selectedTextColor);
                ((TabView)child).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                ((TabView)child).setTextColor(unselectedTextColor);
                ((TabView)child).setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            }
            child.setSelected(isSelected);
            if (isSelected) {
                // Only a child whose index matches item triggers a scroll; an out-of-range item
                // leaves every tab unselected and scrolls nothing.
                scrollToTab(item);
            }
        }
    scrollTo(getScrollX() - 100, getScrollY());
    scrollTo(getScrollX() + 100, getScrollY());
    }

}
