/*
 * ViewPager subclass that adds no behaviour of its own; its nested OnPageChangeListener only
 * re-exports ViewPager.OnPageChangeListener under this class's name.
 */
package com.calnovan.client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
