/*
 * Subclass that only forwards both constructors to com.calnovan.client.widget.FlowLayout, so that
 * layout can also be used under this package name.
 */
package com.calnovan.client.business.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayout extends com.calnovan.client.widget.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
