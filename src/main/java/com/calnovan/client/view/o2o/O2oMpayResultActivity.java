/*
 * Shows the outcome of a payment. setupResultView reads the boolean "pay_ok" from the extras,
 * treating missing extras or a missing key as failure, picks the matching message and icon, and
 * sets a title bar whose back action finishes the screen. The return button just finishes. The
 * order-list button opens OrderMyListActivity and finishes this screen, so going back from the
 * list does not land here again.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.calnovan.client.R;

import unnamed.TitleBar;
import unnamed.ViewFinder;

public class O2oMpayResultActivity extends Activity {
	ViewFinder viewFinder;
	/**
	 * Stays false unless the extras carry "pay_ok" as true.
	 */
	private boolean paySuccess = false; // 支付是否成功。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_mpay_result);
		viewFinder = new ViewFinder(this);
		setupResultView();
		bindButtons();
	}

	private void setupResultView() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null){
			paySuccess = b.getBoolean("pay_ok",false);
		}
		if (paySuccess){
			viewFinder.find(R.id.tv_payment_message).setTextRes(R.string.o2o_condo_payment_succeed_message);
			viewFinder.find(R.id.v_payment_icon).setImageResource(R.drawable.pay_ok);
		}else{
			viewFinder.find(R.id.tv_payment_message).setTextRes(R.string.o2o_condo_payment_failed_message);
			viewFinder.find(R.id.v_payment_icon).setImageResource(R.drawable.pay_error);
		}

		// 初始化标题栏
		TitleBar titleBar = new TitleBar(viewFinder,R.string.o2o_condo_payment_result_title);
		titleBar.setLeftAction(R.drawable.home_actionbar_back, new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void bindButtons() {
		viewFinder.find(R.id.condo_button_return).setOnClickListener(
				new OnClickListener() { // 返回按钮
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		viewFinder.find(R.id.condo_button_order_list).setOnClickListener(
				new OnClickListener() { // 跳转到订单列表
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(O2oMpayResultActivity.this,
								OrderMyListActivity.class);
						startActivity(intent);
						// Finishing after the start removes this result screen from the back
						// stack.
						finish();
					}
				});
	}
}
