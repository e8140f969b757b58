/*
 * Keeps a static list of registered chat icon views so that their picture can be switched together
 * between the new-message and no-message images. A view joins the list only through register or
 * attach, which also set its picture from MainActivity.hasNewMessages. A view leaves the list when
 * it is detached from its window. refreshAll then sets the same picture on every view still in the
 * list.
 */
package com.calnovan.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calnovan.client.R;
import com.calnovan.client.business.home.MainActivity;

import java.util.ArrayList;

public class ImImageView extends ImageView {
    /**
     * Shared by all instances, with no synchronization around it.
     */
    private static ArrayList<ImImageView> instances = new ArrayList<ImImageView>();

    public ImImageView(Context context) {
        super(context);
    }

    public ImImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing a view on detach means later refreshAll calls skip it; a view that is attached
        // again must be registered again to rejoin the list.
        if (instances.contains(this)) {
            instances.remove(this);
        }
        Log.e("ImImageView", "onDetachedFromWindow mImgLst.size():" + instances.size() + " " + (instances.size() > 0 ? instances.get(0) : ""));
        super.onDetachedFromWindow();
    }

    public static void register(View view) {
        // Views that are not ImImageView, and views already in the list, are ignored, so
        // registering twice does nothing.
        if (view instanceof ImImageView && !instances.contains(view)) {
            instances.add((ImImageView) view);
            if (MainActivity.hasNewMessages) {
                ((ImImageView) view).setImageResource(R.drawable.chat_hand);
            } else {
                ((ImImageView) view).setImageResource(R.drawable.chat_no_hand);
            }
        }
        Log.e("ImImageView", "onAttachedToWindow mImgLst.size():" + instances.size() + " " + (instances.size() > 0 ? instances.get(0) : ""));
    }

    public static void attach(View view) {
        register(view);
    }

    /**
     * Does nothing when no view is registered; true selects the hand image and false the no-hand
     * image.
     */
    public static void refreshAll(boolean bShow) {
        if (instances != null && instances.size() > 0) {
            if (bShow) {
                for (ImImageView view : instances) {
                    view.setImageResource(R.drawable.chat_hand);
                }
            } else {
                for (ImImageView view : instances) {
                    view.setImageResource(R.drawable.chat_no_hand);
                }
            }
        }
    }
}
