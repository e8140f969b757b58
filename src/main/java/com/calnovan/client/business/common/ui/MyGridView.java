/*
 * Subclass that only forwards both constructors to com.calnovan.client.view.o2o.MyGridView and
 * adds no behaviour, so layouts can use either package name.
 */
package com.calnovan.client.business.common.ui;

import android.content.Context;
import android.util.AttributeSet;

public class MyGridView extends com.calnovan.client.view.o2o.MyGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
