/*
 * Builds the order header strip as a RelativeLayout: a bank logo on the left, a white currency
 * sign and a large amount to its right, and a notice line below them that names the partner. The
 * constructor reads the amount and the partner name from activity.orderInfo, so that object must
 * be filled before the view is created. Children get fixed ids because the RIGHT_OF, ALIGN_TOP,
 * ALIGN_LEFT and BELOW rules refer to siblings by id. setAmount and setNotice replace the texts
 * later, and setAmount also moves the notice.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.util.BankLogoHelper;

import unnamed.CommonUtil;
import unnamed.DensityUtil;
import unnamed.ResourceUtil;

/**
 * 银行logo 页 布局
 * 
 *
 */
public class UmpOrderView extends RelativeLayout {
	private TextView amountView;
	private TextView orderAmount;
	private TextView noticeView;
	private DallanexActivity activity;

	public UmpOrderView(DallanexActivity activity, String bankId, boolean bankOrCard) {
		super(activity);
		setId(3294599);
		this.activity = activity;
		setBackgroundColor(-1734126);
		// 银行logo
		ImageView logoView = new ImageView(activity);
		logoView.setId(3417172);
		RelativeLayout.LayoutParams logoParams = UmpBaseView
				.wrapRelativeParams();
		// 64/12 is about 5.33 dp; fractional dp values like this and the 70/3, 68/3 and 40/3 below
		// are passed straight to DensityUtil.dpToPx.
		logoParams.leftMargin = DensityUtil.dpToPx(activity, 64f / 12);
		logoView.setLayoutParams(logoParams);
		int bankDrawableId = BankLogoHelper.getLogoResId(activity, bankId);
		// A non-positive id from BankLogoHelper falls back to the generic ump_otherbank_bg
		// drawable.
		if(bankDrawableId <= 0) {
			logoView.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "ump_otherbank_bg")));
		} else {
			logoView.setBackgroundDrawable(activity.getResources().getDrawable(bankDrawableId));
		}
		addView(logoView);

		// 货币符号
		amountView = new TextView(activity);
		RelativeLayout.LayoutParams amountSignParams = UmpBaseView
				.wrapRelativeParams();
		amountSignParams.leftMargin = DensityUtil.dpToPx(activity, 70f / 3);
		amountSignParams.topMargin = DensityUtil.dpToPx(activity, 68f / 3);
		amountSignParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
		amountView.setLayoutParams(amountSignParams);
		amountView.setText("￥");
		amountView.setId(3417173);
		amountView.setTextColor(Color.WHITE);
		amountView.setTextSize(16.0F);
		addView(amountView);

		// 订单金额
		orderAmount = new TextView(activity);
		RelativeLayout.LayoutParams orderAmountParams = UmpBaseView
				.wrapRelativeParams();
		orderAmountParams.addRule(RelativeLayout.RIGHT_OF, amountView.getId());
		orderAmountParams.addRule(RelativeLayout.ALIGN_TOP, amountView.getId());
		orderAmount.setLayoutParams(orderAmountParams);
		orderAmount.setTextColor(Color.WHITE);
		orderAmount.setTextSize(36.0F);
		orderAmount.setId(3417174);
		// Turning off font padding and using -2 px vertical padding trims the extra space above
		// and below the 36 sp amount text.
		orderAmount.setIncludeFontPadding(false);
		orderAmount.setPadding(0, -2, 0, -2);
		String formattedAmount = CommonUtil.formatAmount(activity.orderInfo
				.getAmount());
		orderAmount.setText(formattedAmount);
		addView(orderAmount);

		// 通知
		noticeView = new TextView(activity);
		RelativeLayout.LayoutParams noticeViewParams = UmpBaseView
				.wrapRelativeParams();
		noticeViewParams.topMargin = DensityUtil.dpToPx(activity, 40f / 3);
		noticeViewParams.addRule(RelativeLayout.ALIGN_LEFT, amountView.getId());
		noticeViewParams.addRule(RelativeLayout.BELOW, orderAmount.getId());
		noticeView.setLayoutParams(noticeViewParams);
		noticeView.setIncludeFontPadding(false);
		noticeView.setText("本服务由U付与" + activity.orderInfo.getPartnerName()
				+ "联合提供");
		noticeView.setId(2372246);
		noticeView.setTextColor(-6802944);
		noticeView.setTextSize(14.666667F);
		addView(noticeView);
	}

	public String getNotice() {
		if(noticeView != null) {
			return noticeView.getText().toString();
		}
		return "";
	}
	
	public void setNotice(String notice){
		if(noticeView != null){
			noticeView.setText(notice);
		}
	}
	
	public void setAmount(String amount){
		if (orderAmount != null) {
			orderAmount.setText(amount);
		}
		
		// 通知
		if (noticeView != null) {
			// Replaces the notice's params entirely: the constructor's BELOW rule and 40/3 dp top
			// margin are dropped, and the notice is centred vertically in this view while staying
			// left-aligned with the currency sign.
			RelativeLayout.LayoutParams noticeViewParams = UmpBaseView
					.wrapRelativeParams();
			noticeViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
			noticeViewParams.addRule(RelativeLayout.ALIGN_LEFT, amountView.getId());

			noticeView.setLayoutParams(noticeViewParams);
			noticeView.invalidate();
		}
	}
}
