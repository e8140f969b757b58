/*
 * Adds nothing to CircleIndicator; it is the type HorizonListView accepts as its indicator, and it
 * draws the same dots.
 */
package com.calnovan.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageIndicator extends CircleIndicator {

    public ImageIndicator(Context context) {
        super(context);
    }

    public ImageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
