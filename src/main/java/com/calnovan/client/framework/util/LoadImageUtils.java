/*
 * Loads an image from a URI string into an ImageView through Glide, showing an error drawable if
 * the load fails. Any exception thrown while the load is being set up is logged, not rethrown.
 */
package com.calnovan.client.framework.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnovan.client.R;

/**
 * 图片加载工具类
 * Glide框架
 */

public class LoadImageUtils {
    private static final String TAG = "LoadImageUtils";

    private static LoadImageUtils instance;

    private LoadImageUtils() {

    }

    /**
     * Each call builds a new object and overwrites the static field, so callers do not share one
     * instance. The class holds no other state, so both display methods work the same on any
     * instance.
     */
    public static LoadImageUtils getInstance() {
        instance = new LoadImageUtils();

        return instance;
    }

    public void disPlayImage(Context context, String uri, ImageView imageView) {
        try {
            Glide.with(context).load(uri).error(R.drawable.icon_default_photo).into(imageView);
        } catch (Exception e) {
            DebugLog.i(TAG, e.toString());
        }
    }

    /**
     * Same as the overload above, but the caller chooses the drawable resource shown when loading
     * fails.
     */
    public void disPlayImage(Context context, String uri, ImageView imageView, int errRes) {
        try {
            Glide.with(context).load(uri).error(errRes).into(imageView);
        } catch (Exception e) {
            DebugLog.i(TAG, e.toString());
        }
    }
}
