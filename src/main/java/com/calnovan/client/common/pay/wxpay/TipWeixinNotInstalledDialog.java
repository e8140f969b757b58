/*
 * Builds, entirely in code, a modal notice that WeChat is not installed. A transparent outer
 * layout holds a white rounded card with a title, a message and an OK button that dismisses the
 * dialog. The window is sized to two thirds of the screen width. The overridden animations fade
 * the dialog in and out over 300 ms.
 */
package com.calnovan.client.common.pay.wxpay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.framework.util.CustomDialog;
import com.calnovan.client.framework.util.Environment;
import com.calnovan.client.framework.util.UIUtil;

public final class TipWeixinNotInstalledDialog extends CustomDialog {

    public TipWeixinNotInstalledDialog(Activity activity) {
        super(activity);
        RelativeLayout outerLayout = new RelativeLayout(activity);
        outerLayout.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        float corner = 10;
        // The eight values are x and y radii for the four corners, each 10 raw pixels because they
        // do not pass through dip2px, so the rounding looks smaller on dense screens.
        float[] roundRect = new float[]{corner, corner, corner, corner,
                corner, corner, corner, corner};
        RoundRectShape roundRectShape = new RoundRectShape(roundRect, null, null);
        ShapeDrawable bgDrawable = new ShapeDrawable(roundRectShape);
        bgDrawable.getPaint().setColor(Color.WHITE);
        contentLayout.setBackgroundDrawable(bgDrawable);
        // The card fills the width of the outer layout and its height wraps its content; the 60dp
        // top and right margins offset it inside the transparent window.
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cl.topMargin = UIUtil.dip2px(activity, 60);
        cl.rightMargin = UIUtil.dip2px(activity, 60);
        outerLayout.addView(contentLayout, cl);

        // 10dp converted to pixels for this device, used for the title's vertical padding and for
        // every child's margins.
        int margin = UIUtil.dip2px(activity, 10);

        TextView titleTv = new TextView(activity);
        titleTv.setText("提示");
        titleTv.setTextSize(18);
        titleTv.setTextColor(Color.parseColor("#888888"));
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(0, margin, 0, margin);
        // One params object is shared by the title, the message and the button, so each gets the
        // same 10dp margin on all sides, and any change here affects all three.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = margin;
        lp2.rightMargin = margin;
        lp2.topMargin = margin;
        lp2.bottomMargin = margin;
        contentLayout.addView(titleTv, lp2);

        TextView messageTv = new TextView(activity);
        messageTv.setText("抱歉，您尚未安装微信。");
        messageTv.setTextSize(18);
        messageTv.setTextColor(Color.parseColor("#222222"));
        messageTv.setGravity(Gravity.CENTER);
        contentLayout.addView(messageTv, lp2);

        Button okBtn = new Button(activity);
        okBtn.setText("确定");
        okBtn.setTextSize(18);
        okBtn.setTextColor(Color.WHITE);
        okBtn.setBackgroundResource(R.drawable.state_list_rounded_rectangle_solid_yellow);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentLayout.addView(okBtn, lp2);

        setContentView(outerLayout);
        // Example: on a screen 1080 pixels wide the window is 1080 * 2 / 3 = 720 pixels wide;
        // integer division drops any remainder.
        setWindowWidth(Environment.getInstance().getScreenWidth() * 2 / 3);
    }

    @Override
    protected Animation getDefaultInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        animation.setInterpolator(interpolator);
        // Keeps the final alpha of 1.0 after the fade ends instead of snapping back to the start
        // value.
        animation.setFillAfter(true);
        animation.setDuration(300L);
        return animation;
    }

    @Override
    protected Animation getDefaultOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        animation.setInterpolator(interpolator);
        animation.setDuration(300L);
        return animation;
    }
}
