// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a FrameLayout holding the activity's content and, above it, the menu, shown or hidden without sliding.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private View menu;
    private int behindOffset;
    private OnClosedListener closedListener;

    public interface OnClosedListener {
        void onClosed();
    }

    /**
     * Builds no sliding layers, unlike the library's constructor, which creates the views above
     * and behind; here the menu is only a child added by setMenu.
     */
    public SlidingMenu(Context context) {
        super(context);
    }

    /**
     * Moves the activity's content views into this layout and puts this layout in their place.
     * Only the content area is wrapped, whatever slideStyle says.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        int index = 0;
        while (contentParent.getChildCount() > 0) {
            View content = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            addView(content, index++);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The menu starts hidden.
     */
    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setVisibility(View.GONE);
        addView(menu, menuLayoutParams());
    }

    private LayoutParams menuLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The menu leaves behindOffset pixels of the content showing on the right (LEFT mode).
        params.rightMargin = behindOffset;
        return params;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        if (menu != null) {
            menu.setLayoutParams(menuLayoutParams());
        }
    }

    /**
     * Mode, touch mode, fade and shadow only change how the real menu slides and looks; the
     * stand-in does not slide.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setShadowWidth(int width) {
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the menu at once by making it visible, where the library slides it open with an
     * animation.
     */
    public void showMenu() {
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the menu at once, where the library slides it closed.
     */
    public void showContent() {
        boolean wasShowing = isMenuShowing();
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
        if (wasShowing && closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
