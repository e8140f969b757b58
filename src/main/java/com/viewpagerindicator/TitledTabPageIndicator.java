/*
 * Retitles one tab in place. It takes the first child as the tab layout and sets the text of the
 * tab at the index, but only when that tab is a TextView.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TitledTabPageIndicator extends TabPageIndicator {

    public TitledTabPageIndicator(Context context) {
        super(context);
    }

    public TitledTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTitle(int index, String title) {
        ViewGroup tabLayout = (ViewGroup) getChildAt(0);
        // A missing layout or an index with no child gives null, which the instanceof test skips,
        // so nothing changes.
        View tab = tabLayout == null ? null : tabLayout.getChildAt(index);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
    }
}
