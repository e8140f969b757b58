/*
 * Subclass of the PhotoView library's zoomable image view that only passes its two constructors
 * through.
 */
package com.calnovan.client.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
