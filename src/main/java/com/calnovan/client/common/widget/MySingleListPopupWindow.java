/*
 * Builds a popup holding a single list. Chained setters store the adapter, item click listener,
 * divider drawable and divider height, and creatPopupWindow(width, height) turns them into a
 * ListView once, then passes it to the base class as the window content. Most redefined base
 * setters forward to the base and return this subclass type, so a chain can still reach the list
 * methods. Every setting, base ones included, must be made before creation; destroy clears both
 * the base state and the list state.
 */
package com.calnovan.client.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class MySingleListPopupWindow extends MyPopupWindow {


    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;
    private BaseAdapter adapter;
    private Drawable dividerDrawable;
    /**
     * Pixels; 0 or a negative value keeps the ListView's own divider height.
     */
    private int dividerHeight;


    public MySingleListPopupWindow(Context context) {
        super(context);
    }



    public MySingleListPopupWindow setIsScreenWidth(boolean isScreenWidth) {
        super.setIsScreenWidth(isScreenWidth);
        return this;
    }

    public MySingleListPopupWindow setAimation(AnimationState state) {
        super.setAnimation(state);
        return this;

    }

    public MySingleListPopupWindow setAnimation(int animationstyle) {
        super.setAnimation(animationstyle);

        return this;
    }

    public MySingleListPopupWindow setBackgroupColor(int color) {
        super.setBackgroupColor(color);
        return this;
    }

    public MySingleListPopupWindow setViewClick(MyPopupWindowListener listener) {
        return this;
    }

    public MySingleListPopupWindow setBackgroupColor(Drawable drawable) {
        super.setBackgroupColor(drawable);
        return this;
    }


    public MySingleListPopupWindow creatPopupWindow(int width, int height) {
        // The list is built only once; a later call reuses it, and the base call then keeps the
        // existing window, so changed settings do not reach it.
        if (listView == null) {
            listView = new ListView(getContext());
            // Width fills the popup and height follows the rows.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(layoutParams);
            if (dividerHeight != 0) {
                if (dividerHeight > 0) {
                    listView.setDividerHeight(dividerHeight);
                }
            }
            if (dividerDrawable != null) {
                listView.setDivider(dividerDrawable);
            }
            // A transparent cache color hint keeps the list from painting a solid color behind
            // rows while scrolling.
            listView.setCacheColorHint(0);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            if (itemClickListener != null) {
                listView.setOnItemClickListener(itemClickListener);
            }

        }
        // Size follows the base rules: 0 means WRAP_CONTENT, and isScreenWidth can replace a
        // non-zero width.
        super.creatPopupWindow(listView, width, height);

        return this;
    }

    public MySingleListPopupWindow setItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listener != null) {
            if (listener instanceof AdapterView.OnItemClickListener) {
                itemClickListener = listener;
            }
        }
        return this;
    }

    public MySingleListPopupWindow setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            if (adapter instanceof BaseAdapter) {
                this.adapter = adapter;
            }
        }
        return this;
    }

    /**
     * Unlike setBackgroupColor, 0 is accepted here and gives a fully transparent divider.
     */
    public MySingleListPopupWindow setDivider(int color) {
        dividerDrawable = new ColorDrawable(color);
        return this;
    }

    public MySingleListPopupWindow setDivider(Drawable drawable) {
        if (drawable != null) {
            dividerDrawable = drawable;
        }
        return this;
    }

    /**
     * 设置分隔符高度
     *
     * @param px
     * @return MySingleListPopupWindow
     */
    public MySingleListPopupWindow setDividerHeightByPix(int px) {
        // Stored as given; a negative value is kept but ignored when the list is built.
        dividerHeight = px;
        return this;
    }

    /**
     * 设置分隔符高度
     *
     * @param dip
     * @return MySingleListPopupWindow
     */
    public MySingleListPopupWindow setDividerHeightByDip(double dip) {
        // Converted immediately using the context, so after destroy this yields 0 and no divider
        // height is applied.
        dividerHeight = dip2Px(dip);
        return this;
    }

    public MySingleListPopupWindow setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        super.setDismissListener(dismissListener);

        return this;
    }

    /**
     * dip转为PX
     */
    private int dip2Px(double dp) {
        int returnPx = 0;
        if (getContext() != null) {
            // 得到屏幕密度
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel: 1.3 dp at density 2.0
            // gives 2.6 + 0.5 = 3.1, which becomes 3 px.
            returnPx = (int) (dp * scale + 0.5);

        }
        return returnPx;
    }

    @Override
    public void destroy() {
        // Base teardown runs first, dismissing the window before the list references are dropped.
        super.destroy();

        dividerHeight = 0;
        dividerDrawable = null;
        adapter = null;
        listView = null;
        itemClickListener = null;
    }
}
