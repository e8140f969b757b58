/*
 * Handles the SMS-code step of a payment. onCreate takes the user uuid from AppConfig, then
 * initViews reads the order ("mytrade"), total price ("totlePrice") and uuid from the intent and
 * fills in the trade number, payee, masked card and amount. Ticking the resend box starts a
 * countdown, driven by countdownTask on the handler, and requests a code through PayApi.sendSms.
 * Submitting sends the typed code through PayApi.verifySms. When a verify response arrives with
 * status 200, the screen finishes with pay_success and pay_result extras. The back key is
 * swallowed, so the user leaves only through the cancel action or that result.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.CreatePayOrderResult;
import com.calnovan.client.bean.o2o.PayResponse;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.PayApi;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.TitleBar;
import unnamed.ViewFinder;

public class O2oMpayActivity extends Activity {
	private ViewFinder viewFinder;
	private EditText codeInput;
	private double totalPrice;
	private String orderUuid;
	private CheckBox resendCheckBox;
	private Button submitButton;
	/**
	 * -1 means no countdown is running; startCountdown sets it to resendInterval, and
	 * countdownTask lowers it once per second until it is back at -1.
	 */
	private int countdown = -1;
	private int resendInterval = 60;
	private Handler handler = new Handler();
	/**
	 * Replaced in initViews by the "mytrade" extra; both SMS requests read its tradeNo.
	 */
	private CreatePayOrderResult payOrder = new CreatePayOrderResult();
	private final String cardNumberText = "银行卡号：***************";// 此卡号需要获取卡的后4位
	private final String pinPlaceholder = "0000";
	private final String pinPlaceholderAlt = "0000";
	/**
	 * Stays empty when there is no login info or user info.
	 */
	private String userUuid = "";
	private String extraText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_mpay_mobile);
		viewFinder = new ViewFinder(this);
		loadUserUuid(); // 获取当前用户uuid
		initViews();
		bindListeners();
	}

	/**
	 * Not calling super keeps the back key from closing this screen.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	private void loadUserUuid() {
		if (AppConfig.loginInfo != null
				&& AppConfig.loginInfo.user_info != null) {
			userUuid = AppConfig.loginInfo.user_info.uuid;
		}
	}

	private void initViews() {
		resendCheckBox = (CheckBox) viewFinder
				.find(R.id.cb_mobile_resend_code).get();
		submitButton = (Button) viewFinder.find(R.id.button_submit_mobile_pin)
				.get();
		codeInput = (EditText) viewFinder.find(R.id.et_sms_code).get();
		TitleBar titleBar = new TitleBar(viewFinder,
				R.string.o2o_condo_payment_title);
		titleBar.setRightAction(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Intent intent = getIntent();
		payOrder = (CreatePayOrderResult) intent
				.getSerializableExtra("mytrade");
		// Defaults to 0 when the extra is missing; it is shown with two decimals, so 12.5 appears
		// as "￥12.50元".
		totalPrice = intent.getDoubleExtra("totlePrice", 0);
		orderUuid = intent.getStringExtra("uuid");
		// Without an order extra, the four text views keep their layout text.
		if (payOrder != null) {
			viewFinder.find(R.id.tv_mobilepin_transaction).setText(payOrder.tradeNo);
			viewFinder.find(R.id.tv_mobilepin_payee).setText(payOrder.gateName);
			viewFinder
					.find(R.id.tv_mobilepin_payment_method)
					.setText(
							"银行卡号：***************" + payOrder.lastFourCardid);
			viewFinder
					.find(R.id.tv_mobilepin_total_price)
					.setText(
							"￥" + String.format("%.2f", totalPrice) + "元");
		}

	}

	private void bindListeners() {
		resendCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts only when no countdown is running; the box stays disabled until
				// countdownTask re-enables it, so repeated taps cannot restart it.
				if (resendCheckBox.isChecked() && countdown == -1) {
					resendCheckBox.setEnabled(false);
					startCountdown();
					// The first tick is posted one second later, so the label first changes after
					// that second.
					handler.postDelayed(countdownTask, 1000);
					sendSmsCode();
				}
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				verifySmsCode();
			}
		});
	}

	/**
	 * 提交短信验证码
	 */
	protected void verifySmsCode() {
		// Only a fully empty field is rejected; any other text, including spaces, is sent as
		// typed.
		if (codeInput.getText().toString().equals("")) {
			ToastUtil.show(O2oMpayActivity.this, "请填写短信验证码！");
		} else {
			ApiRequest<PayResponse> r = PayApi.verifySms(userUuid,
					payOrder.tradeNo, AppConfig.communityUuid, codeInput
							.getText().toString());
			r.setCallback(new ResponseCallback<PayResponse>() {
				@Override
				public void callback(String url, PayResponse response,
						ResponseStatus status) {
					// For status 200, retCode "0000" finishes with success and any other code
					// finishes with failure, both carrying retMsg; other statuses leave the screen
					// open with a toast.
					if (status.getCode() == 200) {
						if (response.retCode.equals("0000")) {
							finishWithResult(true, response.retMsg);
						} else
							finishWithResult(false, response.retMsg);
					} else {
						ToastUtil.show(O2oMpayActivity.this, "网络异常，请重试！");
					}
				};
			}).execute(viewFinder, -1L);
		}
	}

	/**
	 * 发送短信验证码
	 */
	protected void sendSmsCode() {
		ApiRequest<PayResponse> r = PayApi.sendSms(userUuid, payOrder.tradeNo,
				AppConfig.communityUuid);
		r.setCallback(new ResponseCallback<PayResponse>() {
			@Override
			public void callback(String url, PayResponse Response,
					ResponseStatus status) {
				if (status.getCode() == 200) {
					if (Response.retCode.equals("0000"))
						ToastUtil.show(O2oMpayActivity.this, "已发送验证码！");
					else
						ToastUtil.show(O2oMpayActivity.this, "发送验证码失败，请重新获取短信验证码！");
				} else {
					ToastUtil.show(O2oMpayActivity.this, "网络异常，请重试！");
				}
			};
		}).execute(viewFinder, -1L);
	}

	private void startCountdown() {
		countdown = resendInterval;
	}

	Runnable countdownTask = new Runnable() {
		public void run() {
			// Starting from 60, the ticks show "59秒后重发" down to "0秒后重发", and the 61st tick reaches
			// -1. That tick resets the box to enabled, unchecked and "发送验证码", so about 61 seconds
			// pass.
			countdown--;
			resendCheckBox.setText(countdown + "秒后重发");
			if (-1 == countdown) {
				resendCheckBox.setEnabled(true);
				resendCheckBox.setChecked(false);
				resendCheckBox.setText("发送验证码");
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 设置返回结果
	 */
	private void finishWithResult(boolean result, String result_content) {
		// RESULT_OK is returned whether or not the payment succeeded; callers must read
		// pay_success to tell the two apart.
		Intent resultI = new Intent();
		Bundle b = new Bundle();
		b.putBoolean("pay_success", result);
		b.putString("pay_result", result_content);
		resultI.putExtras(b);
		setResult(RESULT_OK, resultI);
		finish();
	}
	
}
