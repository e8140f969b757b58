/*
 * A LinearLayout built from a style attribute with no XML attributes, and reachable only from
 * within its package.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

class ShadowLinearLayout extends LinearLayout {

    ShadowLinearLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }
}
