/*
 * A vertical index strip that draws 29 entries in equal slices of its height and maps a touch
 * position to one slice. As a finger moves, each change of slice updates choose, calls both
 * listeners and shows the entry in the optional letterView. Lifting or cancelling the touch clears
 * the highlight and hides that view.
 */
package com.calnovan.client.view.im.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calnovan.client.R;

public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }

    private final String[] letters;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private OnLetterChangedListener onLetterChangedListener;
    private TextView letterView;
    /**
     * Index of the highlighted entry, or -1 when none is highlighted.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two section strings from resources, then A to Z, then "#".
        letters = new String[29];
        letters[0] = context.getString(R.string.contacts_sidebar_section_star);
        letters[1] = context.getString(R.string.contacts_sidebar_section_quote);
        for (int i = 0; i < 26; i++) {
            letters[i + 2] = String.valueOf((char) ('A' + i));
        }
        letters[28] = "#";
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        letterView = textView;
    }

    /**
     * Same as setTextView.
     */
    public void setLetterView(TextView textView) {
        setTextView(textView);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        onTouchingLetterChangedListener = listener;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // Each entry is centred in its slice. With a height of 580, itemHeight is 20, and a 24
            // px text puts entry 0's baseline at 20 - (20 - 24) / 2 = 22.
            canvas.drawText(letters[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slice is y / height * 29, truncated: y = 300 on a bar 580 tall gives 15, the letter
        // "N". A y just above the top, such as -10, still truncates to 0, and a zero height yields
        // -1, which matches no slice.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * letters.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (letterView != null) letterView.setVisibility(INVISIBLE);
                invalidate();
                return true;
            default:
                // Listeners fire only when the finger enters a new slice, not on every move within
                // one, and positions below the bar are ignored.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    String letter = letters[index];
                    if (onTouchingLetterChangedListener != null) onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
                    if (onLetterChangedListener != null) onLetterChangedListener.onLetterChanged(letter);
                    if (letterView != null) {
                        letterView.setText(letter);
                        letterView.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                // Returning true on every event keeps the whole gesture coming to this view.
                return true;
        }
    }
}
