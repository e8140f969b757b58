/*
 * Subclass of NoScrollListView that only passes its two constructors through and adds no
 * behaviour.
 */
package com.calnovan.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calnovan.client.view.o2o.NoScrollListView;

public class ScrollViewWithListView extends NoScrollListView {

    public ScrollViewWithListView(Context context) {
        super(context);
    }

    public ScrollViewWithListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
