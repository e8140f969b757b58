/*
 * Builds the payment result screen inside the base view's root layout. When the result code is
 * "0000" it stacks a header with the formatted order amount, optionally the card details block
 * borrowed from a UmpSignResultView, and a back button. Any other code makes the page manager go
 * back at once. Both constructors report the result code to the activity before anything is built,
 * and the back button's listener only calls goBack on the activity's page manager.
 */
package com.dallanex.quickpay.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.UmpSdkParamBean;
import com.dallanex.quickpay.DallanexActivity;

import unnamed.SelectorDrawableBuilder;
import unnamed.DensityUtil;
import unnamed.CommonUtil;
import unnamed.ResourceUtil;

/**
 * 支付结果页面
 */
public class UmpResultView extends UmpBaseView {

    /**
     * Id handed to buildButton for the back button; UmpSignResultView declares the same value.
     */
    public static int forwardButtonId = 5242881;

    private String signInfo;

    private String orderId;

    private UmpSdkParamBean sdkParam;

    private String resultCode;

    private UmpPayInfoBean payInfo;

    private UmpSignResultView signResultView;


    private View.OnClickListener backClickListener = new ResultBackClickListener(this);


    /**
     * Plain result page: signInfo, sdkParam, payInfo and signResultView stay null, so buildContent
     * leaves out the card details block.
     */
    public UmpResultView(DallanexActivity dallanexActivity, String resultCode) {
        super(dallanexActivity, "结果页", true, true);
        this.resultCode = resultCode;
        dallanexActivity.setResultCode(resultCode);
    }

    /**
     * 关联结果页面
     */
    public UmpResultView(DallanexActivity dallanexActivity, String resultCode, String signInfo, UmpSdkParamBean sdkParam,
                         String cardNumber, boolean isOldUser) {
        super(dallanexActivity, "关联结果页", true, true);
        this.resultCode = resultCode;
        this.signInfo = signInfo;
        this.sdkParam = sdkParam;
        this.orderId = cardNumber;
        // sdkParam must be non-null because its pay info is read here; a non-null payInfo is what
        // later lets buildContent use signResultView.
        this.payInfo = sdkParam.getPayInfoBean();
        dallanexActivity.setResultCode(resultCode);
        // The helper view is kept only so its createInfoView output can be added to this page;
        // this class never adds the helper itself.
        this.signResultView = new UmpSignResultView(dallanexActivity, resultCode, signInfo, sdkParam, cardNumber, isOldUser);
    }

    /**
     * 成功性页面
     */
    private View createSuccessView() {
        // The header is laid out by relative rules chained through view ids. The icon comes first,
        // the currency sign sits right of it, and the amount sits right of the sign and
        // top-aligned with it. The status text goes below the amount, left-aligned with the sign.
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(matchWrapParams());
        layout.setPadding(0, 0, 0, DensityUtil.dip2px(activity, 19));
        layout.setBackgroundColor(0xFFE58A12);

        /*
                成功图标
         */
        ImageView iconView = new ImageView(activity);
        iconView.setId(0x00342454);
        RelativeLayout.LayoutParams iconParams = UmpBaseView.wrapRelativeParams();
        iconParams.setMargins(DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 19), 0, 0);
        iconView.setLayoutParams(iconParams);
        iconView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_pay_success"));
        layout.addView(iconView);

        /**
         * ￥符号
         */
        TextView rmbIconLabel = new TextView(activity);
        RelativeLayout.LayoutParams rmbIconParams = UmpBaseView.wrapRelativeParams();
        rmbIconParams.setMargins(DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 19), 0, 0);
        // The rule targets the icon id set above, so an id and the rules that name it must be
        // changed together.
        rmbIconParams.addRule(RelativeLayout.RIGHT_OF, 0x00342454);
        rmbIconLabel.setLayoutParams(rmbIconParams);
        rmbIconLabel.setText("\uffe5");
        rmbIconLabel.setId(0x00342455);
        rmbIconLabel.setTextColor(0xffffffff);
        rmbIconLabel.setTextSize(16);
        layout.addView(rmbIconLabel);
        /**
         * 金额
         */
        TextView amountLabel = new TextView(activity);
        RelativeLayout.LayoutParams amountlabelParams = UmpBaseView.wrapRelativeParams();
        amountlabelParams.addRule(RelativeLayout.RIGHT_OF, 0x00342455);
        amountlabelParams.addRule(RelativeLayout.ALIGN_TOP, 0x00342455);
        amountLabel.setLayoutParams(amountlabelParams);
        amountLabel.setTextColor(0xffffffff);
        amountLabel.setTextSize(36);
        amountLabel.setId(0x00342456);
        // Dropping font padding and adding a small negative vertical padding trims the space
        // around the 36sp amount, so its top sits closer to the sign it is aligned with.
        amountLabel.setIncludeFontPadding(false);
        amountLabel.setPadding(0, -2, 0, -2);
        amountLabel.setText(CommonUtil.formatAmount(activity.orderInfo.getAmount()));
        layout.addView(amountLabel);
        /**
         * 支付成功
         */
        TextView successLabel = new TextView(activity);
        RelativeLayout.LayoutParams successlabelParams = UmpBaseView.wrapRelativeParams();
        successlabelParams.setMargins(DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 4), 0, 0);
        successlabelParams.addRule(RelativeLayout.ALIGN_LEFT, 0x00342455);
        successlabelParams.addRule(RelativeLayout.BELOW, 0x00342456);
        successLabel.setLayoutParams(successlabelParams);
        successLabel.setText("支付成功");
        successLabel.setTextColor(0xffffffff);
        successLabel.setTextSize(23);
        layout.addView(successLabel);
        return layout;
    }

    @Override
    protected void buildContent(LinearLayout root) {
        // Only "0000" builds content; comparing on the literal also sends a null result code to
        // the goBack branch.
        if ("0000".equals(this.resultCode)) {
            // 支付成功结果页
            root.addView(createSuccessView());
            // 生成关联信息页
            if (this.payInfo != null) {
                // payInfo is only non-null for pages made with the second constructor, which is
                // also the only one that creates signResultView.
                root.addView(signResultView.createInfoView(payInfo));
            }
            LinearLayout.LayoutParams btnParams = this.matchWrapParams();
            btnParams.setMargins(DensityUtil.dip2px(activity, 18), DensityUtil.dip2px(activity, 70),
                    DensityUtil.dip2px(activity, 18), 0);
            Button forwardButton = (Button) buildButton(forwardButtonId, "返        回", 0);
            forwardButton.setLayoutParams(btnParams);
            forwardButton.setBackgroundDrawable(new SelectorDrawableBuilder(activity, "ump_forward_btn_normal",
                    "ump_forward_btn_forcus").build());
            forwardButton.setOnClickListener(backClickListener);
            root.addView(forwardButton);
        } else {
            // Any other result adds nothing to the root and returns to the previous page while the
            // content is still being built.
            activity.getPageManager().goBack();
        }
    }

    /**
     * Static nested listener that holds the view explicitly; a click only returns to the previous
     * page through the view's activity.
     */
    static final class ResultBackClickListener implements View.OnClickListener {
        private final UmpResultView resultView;

        ResultBackClickListener(UmpResultView resultView) {
            this.resultView = resultView;
        }

        @Override
        public void onClick(View v) {
            resultView.activity.getPageManager().goBack();
        }
    }
}
