/*
 * Wraps a platform PopupWindow in a chained builder. The setters for background, dismiss listener,
 * animation and screen width only store values in fields, and creatPopupWindow reads them once,
 * when it first builds the window from a layout id or a ready view. Those settings must therefore
 * be made before creation, while setViewClick and the integer setAnimation act on the already
 * built view or window. The show methods place the window beside an anchor using measured sizes
 * and screen coordinates. destroy dismisses the window and drops the window, context and content
 * view.
 */
package com.calnovan.client.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.calnovan.client.R;

/**
 * 创建popupwindow的封装类，可链式设置背景、动画、监听后再显示。
 * 未设置动画时不指定动画样式。
 */
public class MyPopupWindow {

    /**
     * Null until the first successful creatPopupWindow call; the show, dismiss and isShowing
     * methods all act on this instance.
     */
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Read only during creation: when true and a non-zero width is passed, the screen width in
     * pixels replaces that width.
     */
    private boolean isScreenWidth = false;
    private OnDismissListener dismissListener;
    /**
     * Null means creation installs a fully transparent ColorDrawable instead.
     */
    private Drawable bkDrawable;
    /**
     * Content view of the window, set on creation; setViewClick hands it to its listener, so
     * setViewClick does nothing before creation.
     */
    private View rootView;
    /**
     * Turned into a style only inside creatPopupWindow; null leaves the window's animation style
     * untouched.
     */
    private AnimationState animationState;

    /**
     * Side of the anchor on which showAtLocation(View, DropDownType) places the window.
     */
    public enum DropDownType {
        LEFT, RIGHT, TOP, BUTTOM
    }

    public enum AnimationState {
        ANIMATION_TRANSLATE_FROMBUTTON, ANIMATION_TRANSLATE_FROMTOP,
        ANIMATION_SCALE_FROMLEFTTOP, ANIMATION_SCALE_FROMRIGHTTOP,
        ANIMATION_SCALE_FROMLEFTBUTTON, ANIMATION_SCALE_FROMRIGHTBUTTON,
        ANIMATION_SCALE_FROMTOP, ANIMATION_SCALE_FROMBUTTOM, ANIMATION_ALPHA
    }

    /**
     * Receives the root content view so the caller can look up child views and attach its own
     * click handlers.
     */
    public interface MyPopupWindowListener {
        void setViewClickListener(View view);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置销毁监听
     *
     * @param dismissListener
     * @return MyPopupWindow
     */
    public MyPopupWindow setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public MyPopupWindow(Context context) {
        this.context = context;
    }

    /**
     * 通过布局创建一个popwindow，并设置宽高
     *
     * @param layoutID
     * @return MyPopupWindow
     */
    public MyPopupWindow creatPopupWindow(int layoutID, View view, int width, int height) {
        // Inflated without a parent, so the layout root's own size attributes are not applied; the
        // width and height passed here decide the window size.
        rootView = getLayoutById(layoutID);
        MyPopupWindow popupWindow = creatPopupWindow(rootView, width, height);
        if (popupWindow == null) {
            return null;
        }
        return this;

    }

    public MyPopupWindow creatPopupWindow(View contentView, int width, int height) {
        if (contentView == null) {
            return null;
        }

        // Only the first call builds the window; later calls keep the existing window and its
        // settings and just return this.
        if (this.popupWindow == null) {
            this.rootView = contentView;
            int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Zero means WRAP_CONTENT for either dimension. Example: width 300 with isScreenWidth
            // true on a 1080-pixel-wide display gives 1080, with it false gives 300, and width 0
            // gives WRAP_CONTENT whatever the flag.
            if (width != 0) {

                if (isScreenWidth) {
                    mWidth = this.getScressWidth();
                } else {
                    mWidth = width;
                }

            }
            if (height != 0) {
                mHeight = height;
            }

            popupWindow = new PopupWindow(contentView,
                    mWidth,
                    mHeight);
            // Lets the window take focus and touches and also receive touches that land outside
            // it.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            if (bkDrawable == null) {

                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            } else {
                popupWindow.setBackgroundDrawable(bkDrawable);
            }


            // A listener set after this point is never attached, because this block runs only
            // once.
            if (dismissListener != null) {
                popupWindow.setOnDismissListener(dismissListener);
            }
            // Must follow construction of the window, since setAnimationByEnum returns early while
            // it is null.
            setAnimationByEnum();

            popupWindow.update();

        }
        return this;
    }

    /**
     * 通过一个布局获取一个view
     *
     * @param layoutID
     * @return View
     */
    private View getLayoutById(int layoutID) {
        View layoutView = LayoutInflater.from(context).inflate(layoutID, null);
        return layoutView;
    }

    /**
     * A color of 0 is ignored, so it cannot clear a background set earlier; like the other stored
     * settings it only matters before creation.
     */
    public MyPopupWindow setBackgroupColor(int color) {

        if (color != 0) {
            bkDrawable = new ColorDrawable(color);
        }
        return this;
    }

    /**
     * 设置背景
     *
     * @param drawable
     * @return MyPopupWindow
     */
    public MyPopupWindow setBackgroupColor(Drawable drawable) {

        if (drawable != null) {
            bkDrawable = drawable;
        }
        return this;
    }

    /**
     * 设置View的监听事件
     *
     * @param listener
     * @return MyPopupWindow
     */
    public MyPopupWindow setViewClick(MyPopupWindowListener listener) {
        if (listener != null) {
            if (rootView != null) {
                listener.setViewClickListener(rootView);
            }
        }
        return this;
    }


    /**
     * Ignored before creation and while already showing, so repeated calls never stack the window.
     */
    public void showAsDropDown(View conTextview, int xOffset, int yOffset) {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(conTextview, xOffset, yOffset);
            }
        }
    }

    public void showAtLocation(View contextView, DropDownType type) {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                // Absolute screen pixels passed with NO_GRAVITY, so they become the window's
                // top-left corner.
                int[] xy = getViewXyOnScreen(contextView);
                int[] widthAndHeight = getViewWidthAndHeight(contextView);
                // Measured from the content, since before the first show the window has no
                // laid-out size.
                int[] popupWidthAndHeight = getPopupWindowSize(popupWindow);
                switch (type) {
                    case LEFT:

                        // Example: anchor at x 500 and popup measured 200 wide gives x 300, so the
                        // popup's right edge meets the anchor's left edge with the tops aligned.
                        popupWindow.showAtLocation(contextView, Gravity.NO_GRAVITY, xy[0] - popupWidthAndHeight[0], xy[1]);
                        break;

                    case RIGHT:
                        // Uses the anchor's measured natural width rather than its laid-out width.
                        popupWindow.showAtLocation(contextView, Gravity.NO_GRAVITY, xy[0] + widthAndHeight[0], xy[1]);

                        break;
                    case TOP:
                        // Moves up by the popup's measured height so its bottom edge meets the
                        // anchor's top edge.
                        popupWindow.showAtLocation(contextView, Gravity.NO_GRAVITY, xy[0], xy[1] - popupWidthAndHeight[1]);
                        break;
                    case BUTTOM:
                        // Placement below the anchor uses the platform drop-down with no offset.
                        popupWindow.showAsDropDown(contextView, 0, 0);
                        break;
                }

            }
        }
    }

    private int[] getPopupWindowSize(PopupWindow window) {
        View contentView = window.getContentView();
        // A spec of 0 is UNSPECIFIED with no size limit, so the result is the content's natural
        // size.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int[] size = {width, height};

        return size;
    }

    private int[] getViewWidthAndHeight(View view) {
        int[] widthAndHeight = new int[2];

        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        widthAndHeight[0] = width;
        widthAndHeight[1] = height;

        return widthAndHeight;
    }


    private int[] getViewXyOnScreen(View obsView) {
        int[] xy = new int[2];
        obsView.getLocationOnScreen(xy);
        return xy;
    }

    /**
     * Calls the window directly with no null or showing check, so it must follow creation.
     */
    public void showAtLocation(View parentView, int gravity, int x, int y) {
        popupWindow.showAtLocation(parentView, gravity, x, y);
    }

    /**
     * Hides the window but keeps it for showing again; destroy is what releases it.
     */
    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }


    public MyPopupWindow setIsScreenWidth(boolean isScreenWidth) {
        this.isScreenWidth = isScreenWidth;
        this.getScressWidth();
        return this;
    }


    private int getScressWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int width = metrics.widthPixels;

        return width;
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * 使用预先定义好的转场效果，如需加入新的效果，需要同时在 AnimationState 加入新的定义
     *
     * @param state
     * @return MyPopupWindow
     */
    public MyPopupWindow setAnimation(AnimationState state) {
        // Only stored; creatPopupWindow turns it into a style, so it must be set before creation.
        animationState = state;

        return this;
    }

    /**
     * 自定义动画，如果你想要使用自己定义的样式，可以通过这个方法来实现。
     *
     * @param animationstyle
     * @return MyPopupWindow
     */
    public MyPopupWindow setAnimation(int animationstyle) {
        // Applies the style straight to the existing window, so this overload needs a created
        // window and replaces any style chosen from AnimationState.
        popupWindow.setAnimationStyle(animationstyle);

        return this;
    }

    /**
     * 按照animationState 设置对应的动画效果。
     */
    private void setAnimationByEnum() {

        if (popupWindow == null) {
            return;
        }
        if (animationState == AnimationState.ANIMATION_ALPHA) {

            popupWindow.setAnimationStyle(R.style.Animation_alphe);

        } else if (animationState == AnimationState.ANIMATION_TRANSLATE_FROMBUTTON) {

            popupWindow.setAnimationStyle(R.style.Animation_translation_buttom);

        } else if (animationState == AnimationState.ANIMATION_TRANSLATE_FROMTOP) {

            popupWindow.setAnimationStyle(R.style.Animation_translation_top);

        } else if (animationState == AnimationState.ANIMATION_SCALE_FROMLEFTTOP) {

            popupWindow.setAnimationStyle(R.style.Animation_scale_lefttop);


        } else if (animationState == AnimationState.ANIMATION_SCALE_FROMRIGHTTOP) {

            popupWindow.setAnimationStyle(R.style.Animation_scale_righttop);

        } else if (animationState == AnimationState.ANIMATION_SCALE_FROMLEFTBUTTON) {

            popupWindow.setAnimationStyle(R.style.Animation_scale_leftbuttom);

        } else if (animationState == AnimationState.ANIMATION_SCALE_FROMRIGHTBUTTON) {

            popupWindow.setAnimationStyle(R.style.Animation_scale_rightbuttom);

        } else if (animationState == AnimationState.ANIMATION_SCALE_FROMTOP) {

            popupWindow.setAnimationStyle(R.style.Animation_scale_top);

        } else if (animationState == AnimationState.ANIMATION_SCALE_FROMBUTTOM) {

            popupWindow.setAnimationStyle(R.style.Animation_scale_buttom);

        }

    }


    public void destroy() {

        // Dismissed before the field is cleared, since afterwards no reference remains to close a
        // visible window.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        popupWindow = null;
        // After this the instance holds no window, context or content view, while the background
        // drawable, dismiss listener and screen-width flag stay set.
        context = null;
        animationState = null;
        if (rootView != null) {
            rootView.destroyDrawingCache();
        }
        rootView = null;
    }
}
