/*
 * Compound layout that inflates a shared page frame, with a header and a body container, into
 * itself and offers chainable calls to add content and configure the header. The header's title,
 * back and right views are looked up only by inflateHead. That runs from the constructor when
 * needHead is true, or from showHeadView when any of the references is still null. Until that
 * lookup has run, the title, text-size and click-listener setters do nothing and the getters
 * return null. A view created without a head must therefore call showHeadView before its header
 * can be configured.
 */
package com.calnovan.client.business.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.framework.util.DebugLog;

public final class BaseView extends RelativeLayout {
    private static final String TAG = BaseView.class.getSimpleName();
    private TextView titleTv;
    private ImageButton backBtn;
    private ImageView rightBtn;

    public BaseView(Context context) {
        this(context, false);
    }

    public BaseView(Context context, boolean needHead) {
        super(context);
        inflate(context, R.layout.base_activity, this);
        if (needHead) {
            inflateHead();
        }
    }

    /**
     * 内容区域添加子布局
     */
    public BaseView addContentView(View child, ViewGroup.LayoutParams params) {
        // Each addContentView overload looks up the body container on every call and appends after
        // any existing children, so repeated calls stack views rather than replace them.
        ViewGroup bodyVg = (ViewGroup) findViewById(R.id.base_activity_body);
        bodyVg.addView(child, params);
        return this;
    }

    /**
     * 内容区域添加子布局
     */
    public BaseView addContentView(View child) {
        ViewGroup bodyVg = (ViewGroup) findViewById(R.id.base_activity_body);
        bodyVg.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * 内容区域添加子布局
     */
    public BaseView addContentView(int childRes) {
        ViewGroup bodyVg = (ViewGroup) findViewById(R.id.base_activity_body);
        // The child is inflated without a parent and then attached with explicit full-size layout
        // parameters.
        View child = inflate(getContext(), childRes, null);
        bodyVg.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * 隐藏header
     */
    public final BaseView hideHeadView() {
        // Only hides the header; the cached header references stay set, so the setters keep
        // updating the hidden views.
        findViewById(R.id.base_activity_head).setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示header
     */

    public final BaseView showHeadView() {
        findViewById(R.id.base_activity_head).setVisibility(View.VISIBLE);
        // 如果找不到需要的控件的情况下，需要重新获取一遍
        if (null == titleTv || null == backBtn || null == rightBtn) {
            inflateHead();
        }
        return this;
    }

    /**
     * 设置标题
     */
    public final BaseView setTitle(CharSequence resString) {
        if (null != titleTv) {
            titleTv.setText(resString);
        }
        return this;
    }

    /**
     * 设置标题
     */
    public final BaseView setTitle(int resString) {
        try {
            // A bad resource id makes getString throw; the catch logs it and leaves the title
            // unchanged.
            String title = getContext().getString(resString);
            setTitle(title);
        } catch (Exception e) {
            DebugLog.e(TAG, "setTitle()", e);
        }
        return this;
    }
    /**
     * 设置标题字号
     */
    public final BaseView setTitleTextSize(float resString) {
        if (null != titleTv) {
            // The value is interpreted in sp, as TextView.setTextSize(float) does.
            titleTv.setTextSize(resString);
        }
        return this;
    }

    /**
     * 设置返回按钮点击响应
     */
    public void setBackBtnClickListener(OnClickListener clickListener) {
        if (null != backBtn) {
            backBtn.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置右侧按钮点击响应
     */
    public void setRightBtnClickListener(OnClickListener clickListener) {
        if (null != rightBtn) {
            rightBtn.setOnClickListener(clickListener);
        }
    }

    private void inflateHead() {
        titleTv = (TextView) findViewById(R.id.base_activity_head_title_tv);
        backBtn = (ImageButton) findViewById(R.id.base_activity_head_back_btn);
        rightBtn = (ImageView) findViewById(R.id.base_activity_head_right_btn);
    }


    public ImageView getRightBtn() {
        return rightBtn;
    }

    public ImageButton getBackBtn() {
        return backBtn;
    }
}
