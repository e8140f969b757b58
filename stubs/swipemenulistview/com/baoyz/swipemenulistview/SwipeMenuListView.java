// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a plain ListView; no swipe, menus are clicked through clickMenuItem.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Returning false closes the open menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only keeps the creator for clickMenuItem, where the library calls it to build each row's
     * menu.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Test hook, as if the user swiped row position open and tapped menu item index: builds that
     * row's menu with the creator and calls the listener. Returns the listener's answer, or false
     * when no listener is set.
     */
    public boolean clickMenuItem(int position, int index) {
        if (onMenuItemClickListener == null) {
            return false;
        }
        SwipeMenu menu = new SwipeMenu(getContext());
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return onMenuItemClickListener.onMenuItemClick(position, menu, index);
    }
}
