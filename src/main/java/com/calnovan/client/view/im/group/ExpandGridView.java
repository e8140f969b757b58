/*
 * A MyGridView under this package's name, with the same measuring and no behaviour of its own.
 */
package com.calnovan.client.view.im.group;

import android.content.Context;
import android.util.AttributeSet;

import com.calnovan.client.view.o2o.MyGridView;

public class ExpandGridView extends MyGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
