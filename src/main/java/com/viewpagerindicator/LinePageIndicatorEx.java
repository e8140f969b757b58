/*
 * Draws a horizontal page indicator: one short line per page in the bound ViewPager's adapter,
 * skipping the first and last pages, with the current page in its own paint. setViewPager
 * registers the view as the pager's page change listener. onPageSelected then updates currentPage
 * and redraws, and every callback is forwarded to the listener given through
 * setOnPageChangeListener. Touches fake-drag the pager once they pass the paging touch slop; taps
 * step one page back or forward depending on which outer third was hit. The view is sized from the
 * line width, gap width and stroke width, and only currentPage is kept across saved state.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import unnamed.IndicatorResources;
import unnamed.PagerIndicator;

/**
 * Draws a line for each page except the first and the last. The current page line is drawn differently.
 */
public class LinePageIndicatorEx extends View implements PagerIndicator {
    /**
     * The two paints always share the stroke width set by setStrokeWidth and differ only in color.
     */
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Kept in step with the pager by onPageSelected and setCurrentPage, and restored from
     * SavedState.
     */
    private int currentPage;

    private boolean centered;
    private float lineWidth;
    private float gapWidth;

    private int touchSlop;
    /**
     * Reference x of the active pointer; ACTION_MOVE measures its delta from here, and pointer
     * changes reset it.
     */
    private float lastMotionX = -1;
    private int activePointerId = INVALID_POINTER;
    private boolean dragging;

    private static final int INVALID_POINTER = -1;

    public LinePageIndicatorEx(Context context) {
        this(context, null);
    }

    public LinePageIndicatorEx(Context context, AttributeSet attrs) {
        this(context, attrs, IndicatorResources.attr.linePageIndicatorStyle);
    }

    public LinePageIndicatorEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In edit mode the constructor stops here, leaving default paints, zero line and gap
        // widths and a zero touch slop.
        if (isInEditMode()) return;

        Resources res = getResources();

        //Load defaults from resources
        final int defaultSelectedColor = res.getColor(IndicatorResources.color.default_line_indicator_selected_color);
        final int defaultUnselectedColor = res.getColor(IndicatorResources.color.default_line_indicator_unselected_color);
        final float defaultLineWidth = res.getDimension(IndicatorResources.dimen.default_line_indicator_line_width);
        final float defaultGapWidth = res.getDimension(IndicatorResources.dimen.default_line_indicator_gap_width);
        final float defaultStrokeWidth = res.getDimension(IndicatorResources.dimen.default_line_indicator_stroke_width);
        final boolean defaultCentered = res.getBoolean(IndicatorResources.bool.default_line_indicator_centered);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, IndicatorResources.styleable.LinePageIndicator, defStyle, 0);
        // Attribute values override the resource defaults loaded above; the TypedArray is recycled
        // only after all reads.
        centered = a.getBoolean(IndicatorResources.styleable.LinePageIndicator_centered, defaultCentered);
        lineWidth = a.getDimension(IndicatorResources.styleable.LinePageIndicator_lineWidth, defaultLineWidth);
        gapWidth = a.getDimension(IndicatorResources.styleable.LinePageIndicator_gapWidth, defaultGapWidth);
        setStrokeWidth(a.getDimension(IndicatorResources.styleable.LinePageIndicator_strokeWidth, defaultStrokeWidth));
        unselectedPaint.setColor(a.getColor(IndicatorResources.styleable.LinePageIndicator_unselectedColor, defaultUnselectedColor));
        selectedPaint.setColor(a.getColor(IndicatorResources.styleable.LinePageIndicator_selectedColor, defaultSelectedColor));
        Drawable background = a.getDrawable(IndicatorResources.styleable.LinePageIndicator_background);
        if (background != null) {
            //noinspection deprecation
            setBackgroundDrawable(background);
        }
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop is the distance a finger must travel before the touch counts as a drag of
        // the pager.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Sets the thickness of both line paints; measureHeight uses the selected paint's value as the
     * content height.
     */
    public void setStrokeWidth(float lineHeight) {
        selectedPaint.setStrokeWidth(lineHeight);
        unselectedPaint.setStrokeWidth(lineHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }

        // Assumes the bound pager has an adapter; an empty adapter draws nothing.
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // A stale index past the end is clamped through setCurrentPage, which moves the pager and
        // invalidates, so the lines are drawn on the next pass rather than this one.
        if (currentPage >= count) {
            setCurrentPage(count - 1);
            return;
        }
        float itemAndGapWidth = (lineWidth + gapWidth);
        //Calculate views bounds
        float indicatorDividerWidth = (count - 1) * gapWidth;
        float indicatorItemWidth = (count) * (lineWidth);
        float indicatorWidth = indicatorItemWidth + indicatorDividerWidth;
        float paddingTop = getPaddingTop();
        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();

        //We draw the lines along the center
        float verticalCenter = paddingTop + (getHeight() - paddingTop - getPaddingBottom()) / 2.0f;
        float xLeft = paddingLeft;
        if (centered) {
            // Centering adds half the free content width minus half the indicator width. With 200
            // pixels of content and the 76 above, xLeft grows by 100 - 38 = 62.
            xLeft += ((getWidth() - paddingLeft - paddingRight) / 2.0f) - (indicatorWidth / 2.0f);
        }
        //Draw the lines
        for (int i = 0; i < count; i++) {
            // Positions are computed for every index, so the skipped first and last slots still
            // take up space. With the numbers above, lines are drawn only for i = 1, 2 and 3, at
            // offsets 16, 32 and 48 from xLeft.
            float start = xLeft + (i * (itemAndGapWidth));
            float stop = start + lineWidth;
            if (i == 0 || i == count - 1) { // first and last ones are invisible
                continue;
            }
            if (i == currentPage) {
                canvas.drawLine(start, verticalCenter, stop, verticalCenter, selectedPaint);
            } else {
                canvas.drawLine(start, verticalCenter, stop, verticalCenter, unselectedPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        // If the base View consumes the event, for example because the view is clickable, the
        // indicator ignores it.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        if ((viewPager == null) || (viewPager.getAdapter().getCount() == 0)) {
            return false;
        }

        // Masking strips the pointer index bits so that multi-touch actions match the constants
        // below.
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                final float deltaX = x - lastMotionX;

                // Until dragging starts, lastMotionX stays at the down position, so the slop is
                // measured over the whole movement, and the first fake drag passes that whole
                // distance.
                if (!dragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        dragging = true;
                    }
                }

                if (dragging) {
                    lastMotionX = x;
                    // Starts a fake drag on the first dragging move and reuses it afterwards;
                    // ACTION_UP or ACTION_CANCEL ends it below.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release that never became a drag is treated as a tap. With width 300,
                // halfWidth is 150 and sixthWidth is 50: x below 100 selects the previous page, x
                // above 200 the next page, and the middle third does nothing. A cancelled tap in
                // an outer third is still consumed but changes no page.
                if (!dragging) {
                    final int count = viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }
                        // Returning here skips the reset below; dragging is already false on this
                        // path.
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                        return true;
                    }
                }

                // Ends any fake drag so the pager settles on a page, and forgets the active
                // pointer.
                dragging = false;
                activePointerId = INVALID_POINTER;
                if (viewPager.isFakeDragging()) viewPager.endFakeDrag();
                break;

            // A new finger becomes the active pointer, and the reference x moves to it so the next
            // delta is measured from that finger.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, index);
                lastMotionX = x;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    // When the active finger lifts, the other of the first two pointers takes
                    // over; the reference x is then reread from the active pointer so the next
                    // move does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
        }

        return true;
    }

    /** Binds the pager whose pages this indicator draws and follows. */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // This replaces any listener already set on the pager; anything else that needs page
        // events must register through setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    /**
     * The stored listener gets each page change callback after the indicator has handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Requires setViewPager first. Moves the pager, then records the page and redraws, whether or
     * not the pager also reports the change through onPageSelected.
     */
    public void setCurrentPage(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only page selection changes currentPage; scroll callbacks are just forwarded.
        currentPage = position;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        float result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // Without a pager there is no page count, so the spec size is used even when the mode is
        // not EXACTLY.
        if ((specMode == MeasureSpec.EXACTLY) || (viewPager == null)) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the width according the views count
            final int count = viewPager.getAdapter().getCount();
            result = getPaddingLeft() + getPaddingRight() + (count * lineWidth) + ((count - 1) * gapWidth);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return (int) FloatMath.ceil(result);
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        float result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // When the height is not exact, the content height is just the stroke width; for example,
        // stroke 3 with 4 pixels of top and bottom padding needs 11.
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = selectedPaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom();
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return (int) FloatMath.ceil(result);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState written by onSaveInstanceState; requestLayout makes the view
        // measure and draw again with the restored page.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    /**
     * Parcels the base view state followed by currentPage; the Parcel constructor must read in the
     * same order that writeToParcel writes.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        /**
         * Required by Android's Parcelable contract to rebuild SavedState objects from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
