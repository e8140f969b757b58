/*
 * Collects a password for a withdrawal whose bank id and amount come from the launching intent. It
 * checks the password against the signed-in user's phone number and sends the withdrawal request
 * only after that check passes. Both requests share one loading dialog, created before the check,
 * and the withdrawal callback is where it is normally closed. On success the activity returns
 * RESULT_OK and finishes.
 */
package com.calnovan.client.view.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.WalletBaseResponse;
import com.calnovan.client.bean.response.TokenInfoResponse;
import com.calnovan.client.business.common.ui.BaseActivity;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;
import unnamed.WalletApi;

/**
 * 确认提现
 */
public class DrawCashPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both come from the extras "bankid" and "money" and are passed unchanged to the withdrawal
	 * request; they stay null when the intent lacks them.
	 */
	private String bankId;
	private String money;

	private ViewFinder viewFinder;
	private Intent intent;
	private View mSubmit;
	private EditText mLbottomDeposAmount;
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBodyLayout(R.layout.activity_drawcashpassword);
		setTitle("确认提现");
		viewFinder = new ViewFinder(this);
		intent = getIntent();
		if (intent != null) {
			bankId = intent.getStringExtra("bankid");
			money = intent.getStringExtra("money");
		}
		initViews();
	}

	private void initViews() {
		mLbottomDeposAmount = (EditText) viewFinder.find(R.id.lbottomDeposAmount).get();
		mSubmit = viewFinder.find(R.id.lbottomSubmit).get();
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lbottomSubmit:
			// The text is trimmed first, so an entry of only spaces counts as empty and is refused
			// with a prompt instead of being sent.
			String password = mLbottomDeposAmount.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.show(DrawCashPasswordActivity.this, "请输入密码");
				return;
			}
			verifyPassword(password);
			break;

		default:
			break;
		}

	}

	/**
	 * 验证密码
	 * 
	 * @param password
	 */
	private void verifyPassword(final String password) {
		progressDialog = LoadingDialog.create(this);
		progressDialog.setCanceledOnTouchOutside(true);

		// With no stored user info the phone number stays null, and the verification request is
		// still sent with it.
		UserInfo info = AppConfig.getUserInfo();
		String phonenumber = null;
		if (info != null) {
			phonenumber = info.phone_number;
		}
		ApiRequest<TokenInfoResponse> request = UserApi.verifyPassword(phonenumber, password);
		request.setCallback(new ResponseCallback() {

			@Override
			public void callback(String url, Object result, ResponseStatus status) {
				onResult(url, (TokenInfoResponse) result, status);
			}

			public void onResult(String url, TokenInfoResponse result, ResponseStatus status) {
				if (!getAbort()) {
					// A non-null result with any code other than 200 is treated as a wrong
					// password. A null result only closes the dialog, with no message. Every other
					// case, a result with code 200, goes on to the withdrawal with the same
					// password.
					if ((result != null) && (status.getCode() != 200)) {
						progressDialog.cancel();
						ToastUtil.show(Toast.LENGTH_SHORT, "密码错误");
					} else if (result == null) {
						progressDialog.cancel();
					} else {
						withdraw(password);
					}
				}
			}
		});
		request.execute(viewFinder, -1L);
	}

	public void withdraw(String password) {
		ApiRequest<WalletBaseResponse> request = WalletApi.requestWithdraw(password, bankId, money);

		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object result, ResponseStatus status) {
                onResult(url, (WalletBaseResponse) result, status);
            }

            public void onResult(String url, WalletBaseResponse object, ResponseStatus status) {
			    // The dialog opened during verification is closed before the abort check, so it is
			    // dismissed even when the result is then ignored.
			    if ((progressDialog != null) && (progressDialog.isShowing())) {
                    progressDialog.cancel();
                }
                if (!getAbort()) {
                    if ((object != null) && (status.getCode() == 200)) {
                        // A 200 response counts as success only when its result field is "1";
                        // otherwise the server's message is shown and the user stays on this
                        // screen.
                        if ("1".equals(object.result)) {
                            ToastUtil.show(DrawCashPasswordActivity.this, "提现成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(DrawCashPasswordActivity.this, object.message);
                        }
                    }
                }
            }
		});
		request.execute(viewFinder, -1L);
	}
}
