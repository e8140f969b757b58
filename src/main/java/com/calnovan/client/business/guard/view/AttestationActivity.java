/*
 * Builds its whole screen in code: one horizontally centred, padded TextView holding a fixed
 * notice, placed into the base activity's content area under a titled header. The property phone
 * line is appended only when Constants.tenementTel holds text.
 */
package com.calnovan.client.business.guard.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.UIUtil;

/**
 * 认证: opened from 我的认证 with no extras. The app has no request that certifies a room, so this
 * screen tells how a room gets certified: through the property office, whose phone it shows when
 * known.
 */
public class AttestationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // 20dp is converted to pixels so the padding looks the same at any density.
        int padding = UIUtil.dip2px(this, 20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#333333"));
        String text = "房屋认证由物业办理，请携带身份证明到物业服务中心申请认证。";
        // The phone number is read only at creation. If it is filled in later, the text stays
        // without it until the screen is opened again.
        if (!TextUtils.isEmpty(Constants.tenementTel)) {
            text += "\n物业电话：" + Constants.tenementTel;
        }
        textView.setText(text);
        addContentView(textView);
        // The header is shown and titled after the content is added. The right button is made
        // INVISIBLE rather than GONE, so it still takes its space and the header layout keeps its
        // shape.
        getContentView().showHeadView();
        getContentView().setTitle("认证");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
    }
}
