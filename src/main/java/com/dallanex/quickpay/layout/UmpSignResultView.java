/*
 * Builds the card-binding result screen. On result "0000" it shows a header naming the bank and
 * card type over the sign message, then a card details block and a back button; any other code
 * makes the page manager go back. The details block comes from createInfoView, which is public so
 * UmpResultView can add the same block to its payment result page. Each detail row is a
 * label/value pair from createInfoRow, and showCardHolder decides whether the holder name and
 * identity number rows appear. getCardTypeText supplies the same card type word to the header, the
 * block title and the card number label.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import unnamed.ResourceUtil;

/**
 * 快捷签约结果页
 */

public class UmpSignResultView extends UmpBaseView {

    /**
     * Same value as the back button id in UmpResultView; passed to buildButton.
     */
    public static int forwardButtonId = 5242881;

    private String resultCode;

    private final String signInfo;

    private final String cardNumber;

    /**
     * 是否显示姓名、身份证
     */
    private final boolean showCardHolder;

    private final UmpSdkParamBean sdkParam;

    private final UmpPayInfoBean payInfo;


    private View.OnClickListener backClickListener = new SignResultBackClickListener(this);

    public UmpSignResultView(DallanexActivity dallanexActivity, String resultCode, String signInfo, UmpSdkParamBean sdkParam,
                             String cardNumber, boolean isOldUser) {
        super(dallanexActivity, "关联结果页", true, true);
        this.resultCode = resultCode;
        this.signInfo = signInfo;
        this.sdkParam = sdkParam;
        this.cardNumber = cardNumber;
        // The isOldUser flag is stored as showCardHolder and only gates the two holder rows in
        // createInfoView.
        this.showCardHolder = isOldUser;
        // sdkParam must be non-null because its pay info is read here.
        this.payInfo = sdkParam.getPayInfoBean();
        dallanexActivity.setResultCode(resultCode);
    }

    /**
     * Returns a horizontal row holding two grey 16sp texts, label then value. Both get fixed ids
     * so a caller can find the label with findViewById and restyle it, as createInfoView does for
     * the holder row. The ids repeat in every row, so such a lookup only works on a single row,
     * not on the whole block.
     */
    private LinearLayout createInfoRow(String label, String value) {
        LinearLayout row = new LinearLayout(activity);
        LinearLayout.LayoutParams rowParams = this.matchWrapParams();
        rowParams.setMargins(0, DensityUtil.dip2px(activity, 4), 0, DensityUtil.dip2px(activity, 4));
        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(activity);
        labelView.setId(0x00345479);
        labelView.setLayoutParams(wrapContentParams());
        labelView.setText(label);
        labelView.setTextSize(16);
        labelView.setTextColor(0xff888888);
        row.addView(labelView);
        TextView valueView = new TextView(activity);
        valueView.setId(0x00345478);
        valueView.setLayoutParams(wrapContentParams());
        valueView.setText(value);
        valueView.setTextSize(16);
        valueView.setTextColor(0xff888888);
        row.addView(valueView);
        return row;
    }

    /**
     * Uses the same icon-plus-text header as the payment result page. Here the first text names
     * the opened bank card instead of an amount, and the caller's sign message sits below it.
     */
    private View createSuccessView() {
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
         * 已开通银行卡
         */
        TextView amountLabel = new TextView(activity);
        RelativeLayout.LayoutParams amountlabelParams = UmpBaseView.wrapRelativeParams();
        amountlabelParams.setMargins(DensityUtil.dip2px(activity, 4), DensityUtil.dip2px(activity, 19), 0, 0);
        amountlabelParams.addRule(RelativeLayout.RIGHT_OF, 0x00342454);
        amountLabel.setLayoutParams(amountlabelParams);
        String cardTypeStr = getCardTypeText();
        // Requires sdkParam to carry a bank bean; the prefix, bank name and card type word are
        // joined with no separator.
        amountLabel.setText("已开通" + sdkParam.getBankBean().getBankName() + cardTypeStr);
        amountLabel.setTextColor(0xffffffff);
        amountLabel.setTextSize(23);
        amountLabel.setId(0x00342455);
        layout.addView(amountLabel);
        /**
         * 提示信息
         */
        TextView infoLabel = new TextView(activity);
        RelativeLayout.LayoutParams infolabelParams = UmpBaseView.wrapRelativeParams();
        infolabelParams.topMargin = DensityUtil.dip2px(activity, 13.333333f);
        infolabelParams.addRule(RelativeLayout.ALIGN_LEFT, 0x00342455);
        infolabelParams.addRule(RelativeLayout.BELOW, 0x00342455);
        infoLabel.setLayoutParams(infolabelParams);
        infoLabel.setIncludeFontPadding(false);
        infoLabel.setText(signInfo);
        infoLabel.setTextColor(0xff983200);
        infoLabel.setTextSize(14.666667f);
        layout.addView(infoLabel);

        return layout;
    }

    /**
     * 根据银行卡信息，获取对应描述卡类型的字符串
     */
    private String getCardTypeText() {
        // Only the exact string "1" gives the credit card text; any other value, null included,
        // gives the debit card text.
        return "1".equals(sdkParam.getCardType()) ? "信用卡" : "借记卡";
    }

    /**
     * 生成持卡人信息视图
     */
    public LinearLayout createInfoView(UmpPayInfoBean umpPayInfoBean) {
        // Vertical block with 20dp side margins and a 40dp top margin (twice the side margin). It
        // holds a title, a divider, the card number row, the optional holder rows, the phone row
        // and a closing divider.
        LinearLayout root = new LinearLayout(activity);
        LinearLayout.LayoutParams rootParams = matchWrapParams();
        int margin = DensityUtil.dip2px(activity, 20);
        rootParams.setMargins(margin, margin * 2, margin, 0);
        root.setLayoutParams(rootParams);
        root.setOrientation(LinearLayout.VERTICAL);

        // 标题
        TextView titleView = new TextView(activity);
        LinearLayout.LayoutParams titleParams = wrapContentParams();
        titleParams.setMargins(0, 0, 0, DensityUtil.dip2px(activity, 6));
        titleView.setLayoutParams(titleParams);
        titleView.setText(getCardTypeText() + "信息");
        titleView.setTextSize(20);
        titleView.setTextColor(0xff000000);
        root.addView(titleView);

        // 分隔线
        root.addView(createDividerView());

        // 持卡人卡号
        root.addView(createInfoRow(getCardTypeText() + "卡号：", cardNumber));
        if (showCardHolder) { // 显示姓名和身份证
            // 占位字符设为透明，使“姓名”与其他标签等宽
            final SpannableString holderBar = new SpannableString("姓占位符名：");
            // Indices 1 to 4 (exclusive) cover the three middle characters, which keep their width
            // but are drawn invisible. The label thus spans six characters like "身份证号码：" while
            // showing only the first and fifth characters and the colon.
            holderBar.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 1, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The row is made with an empty label, and its label view is then found by id to take
            // the spanned text, since createInfoRow only accepts a String.
            LinearLayout cardholderRow = createInfoRow("", umpPayInfoBean.getCardHolder());
            TextView cardholderBarView = (TextView) cardholderRow.findViewById(0x00345479);
            cardholderBarView.setText(holderBar);
            root.addView(cardholderRow);
            // The identity code is upper-cased for display, so it must be non-null when holder
            // rows are shown.
            root.addView(createInfoRow("身份证号码：", umpPayInfoBean.getIdentityCode().toUpperCase()));
        }
        root.addView(createInfoRow("银行预留手机号码：", umpPayInfoBean.getMobileId()));
        root.addView(createDividerView());
        return root;
    }

    @Override
    protected void buildContent(LinearLayout root) {

        // As on the payment page, only "0000" builds content. payInfo is passed as it is, and
        // createInfoView reads the phone number from it, so it must be non-null here.
        if ("0000".equals(this.resultCode)) {
            // 支付成功结果页
            root.addView(createSuccessView());
            root.addView(createInfoView(payInfo));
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
            // Any other code returns to the previous page instead of building a view.
            activity.getPageManager().goBack();
        }
    }

    /**
     * 分隔线
     */
    protected View createDividerView() {
        // Grey line whose height comes from linearHeightParams(1), with 5dp margins on the left,
        // top and right; createInfoView puts one above and one below the detail rows.
        ImageView line = new ImageView(activity);
        LinearLayout.LayoutParams param = linearHeightParams(1);
        param.setMargins(DensityUtil.dip2px(activity, 5), DensityUtil.dip2px(activity, 5), DensityUtil.dip2px(activity, 5), 0);
        line.setLayoutParams(param);
        line.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        return line;
    }

    /**
     * Static nested listener that holds the view explicitly; a click only returns to the previous
     * page through the view's activity.
     */
    static final class SignResultBackClickListener implements View.OnClickListener {
        private final UmpSignResultView resultView;

        SignResultBackClickListener(UmpSignResultView resultView) {
            this.resultView = resultView;
        }

        @Override
        public void onClick(View v) {
            resultView.activity.getPageManager().goBack();
        }
    }
}
