/*
 * Draws a row of equal dots for a paged view, with the current page in solid white and the others
 * in half-transparent white. The page count drives both the measured size and the drawing, so
 * setPageCount requests a layout as well as a redraw, while setCurrentPage only redraws.
 */
package com.calnovan.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount;
    private int currentPage;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius 3 dp and gap 8 dp are converted to pixels once, so at density 2 each dot is 12 px
        // wide with 16 px between dots.
        radius = 3 * density;
        gap = 8 * density;
        selectedPaint.setColor(Color.WHITE);
        normalPaint.setColor(Color.parseColor("#80ffffff"));
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // Resets the selection when it would fall past the new last page; a count of zero also
        // resets it to 0.
        if (currentPage >= pageCount) currentPage = 0;
        requestLayout();
        invalidate();
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        setCurrentPage(position);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three pages at density 2 give 3*12 + 2*16 = 68 px plus horizontal padding; Math.max
        // keeps a count of zero from adding a negative gap.
        int width = (int) (pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap;
        // Starts at the first dot's center, so the whole row ends up centered in whatever width
        // the parent granted.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : normalPaint);
            x += 2 * radius + gap;
        }
    }
}
