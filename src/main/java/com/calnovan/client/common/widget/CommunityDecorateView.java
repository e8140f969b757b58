/*
 * Draws a background image with a horizontally centered row of round avatars pinned to the bottom
 * edge. The background's bottom margin is half the avatar size, so the row hangs half below the
 * image. setImage appends one avatar per URL from a JSON array string, and clearImages empties the
 * row.
 */
package com.calnovan.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnovan.client.R;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.LoadImageUtils;
import com.calnovan.client.framework.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class CommunityDecorateView extends RelativeLayout {
    private LinearLayout linearLayout;
    /**
     * Field initializers run after the super constructor, so getContext is usable here; the
     * constructor then replaces this default with the attribute value, which also falls back to
     * 28dp.
     */
    private int roundImageWidth=UIUtil.dip2px(getContext(), 28);
    /**
     * Applied as each avatar's right margin and as the row's left padding, so the gaps are even at
     * both ends.
     */
    private int imageMargin=UIUtil.dip2px(getContext(), 5);
    private static final String TAG="CommunityDecorateView";

    public CommunityDecorateView(Context context) {
        this(context, null);
    }

    public CommunityDecorateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityDecorateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.CommunityDecorateView);
        roundImageWidth=typedArray.getDimensionPixelSize(R.styleable.CommunityDecorateView_roundImageWidth, UIUtil.dip2px(getContext(), 28));
        typedArray.recycle();
        init();
    }

    private void init() {
        ImageView bgImage=new ImageView(getContext());
        bgImage.setImageResource(R.drawable.begin_logo);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams bgImageParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With a 28dp avatar the image stops 14dp above the bottom, which is where the avatar
        // row's vertical center falls.
        bgImageParams.bottomMargin=roundImageWidth/2;
        bgImage.setLayoutParams(bgImageParams);
        addView(bgImage);
        linearLayout=new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The row is exactly one avatar tall, so the half-size margin above lines its center up
        // with the image's bottom edge.
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, roundImageWidth);
        linearLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        linearLayoutParams.addRule(CENTER_HORIZONTAL);
        linearLayout.setPadding(imageMargin, 0, 0, 0);
        linearLayout.setLayoutParams(linearLayoutParams);
        addView(linearLayout);
    }

    public void clearImages() {
        linearLayout.removeAllViews();
    }

    public void setImage(String signUpPics) throws JSONException {
        // Appends to the avatars already shown; call clearImages first to replace them. Each array
        // element is used as an image URL.
        JSONArray jsonArray=GsonUtil.fromGson(signUpPics, JSONArray.class);
        for(int i=0;i<jsonArray.length();i++){

            CircleImageView circleImageView = new CircleImageView(getContext());
            circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(roundImageWidth, roundImageWidth);
            layoutParams.rightMargin = imageMargin;
            circleImageView.setLayoutParams(layoutParams);
            // Loading into the view is left to LoadImageUtils; the view is added to the row right
            // away.
            LoadImageUtils.getInstance().disPlayImage(getContext(), jsonArray.getString(i), circleImageView);
            linearLayout.addView(circleImageView);
        }

    }
}
