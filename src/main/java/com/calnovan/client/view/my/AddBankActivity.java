/*
 * Form for binding a bank card to the wallet: holder name, card number, a bank picked from a
 * server list, the opening branch and an SMS verification code. Bank names and ids are fetched
 * once through WalletApi.getBanks and cached, and the picked name is mapped to bankId. Tapping
 * get-code starts a 60 second countdown on a Timer that feeds a main-thread Handler, and it also
 * requests a code for the stored phone number. submit checks the fields in a fixed order before
 * calling addBankCard. Each request shows a loading dialog that its callback cancels.
 */
package com.calnovan.client.view.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.BankBasicListBean;
import com.calnovan.client.bean.CodeBean;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.WalletBaseResponse;
import com.calnovan.client.business.common.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ConfirmDialogHelper;
import unnamed.ToastUtil;
import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppConfig;
import unnamed.WalletApi;

public class AddBankActivity extends BaseActivity implements View.OnClickListener {
	private ViewFinder viewFinder;
	private EditText holderNameEdit, cardNumberEdit, verifyCodeEdit, openBankEdit;
	private TextView bankNameText, getCodeButton;
	private CheckBox agreeCheck;
	private Button submitButton;
	private Timer countdownTimer;
	/**
	 * Picker entries in server order. bankIds maps each name to its id, so two banks with the same
	 * name end up with the id of the last one.
	 */
	private ArrayList<String> bankNames = new ArrayList<String>();
	private HashMap<String, String> bankIds = new HashMap<String, String>();
	/**
	 * bankId is set only by the picker. verifyCode is set to "1" once a code request succeeds; it
	 * is not the code the user types, and submit uses it to block submission until a request has
	 * succeeded.
	 */
	private String bankId, verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBodyLayout(R.layout.ll_bank_add);
		setTitle("添加银行卡");
		viewFinder = new ViewFinder(this);
		initViews();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.bank_name:
				// On the first tap the cache is empty, so the list is fetched and the picker opens
				// from the callback. Later taps reuse the cache without another request.
				if (bankNames.size() > 0) {
					ConfirmDialogHelper.showList(this, bankNames, 0, new ConfirmDialogHelper.OnItemSelectedListener() {
						@Override
						public void onItemSelected(String content, int which) {
							if (!TextUtils.isEmpty(content)) bankNameText.setText(content);
							// This also runs for empty content; the lookup then gives null, and
							// submit rejects it as "所选银行不能为空".
							bankId = bankIds.get(content);
						}

					});
				} else {
					requestBankList();
				}
				break;
			case R.id.bank_action_get_code:
				// The button is disabled before the countdown starts, and only the handler enables
				// it again when the count reaches 0. The countdown runs whether or not the code
				// request succeeds.
				getCodeButton.setClickable(false);
				startCountdown();
				requestVerifyCode();
				break;
			case R.id.btn_bank_addsubmit:
				submit();
				break;
		}
	}

	/**
	 * 绑定控件
	 */
	private void initViews() {
		holderNameEdit = (EditText) viewFinder.find(R.id.bankaddname).getView();
		cardNumberEdit = (EditText) viewFinder.find(R.id.bankaddnumber).getView();
		bankNameText = (TextView) viewFinder.find(R.id.bank_name).getView();
		bankNameText.setOnClickListener(this);
		verifyCodeEdit = (EditText) viewFinder.find(R.id.bank_action_code).getView();
		openBankEdit = (EditText) viewFinder.find(R.id.bankadd_openbankname).getView();
		getCodeButton = (TextView) viewFinder.find(R.id.bank_action_get_code).getView();
		getCodeButton.setOnClickListener(this);
		agreeCheck = (CheckBox) viewFinder.find(R.id.bank_add_social_agree).getView();
		submitButton = (Button) viewFinder.find(R.id.btn_bank_addsubmit).getView();
		submitButton.setOnClickListener(this);
	}

	/**
	 * 提交
	 */
	private void submit() {
		String bankusername = holderNameEdit.getText().toString().trim();
		String banknum = cardNumberEdit.getText().toString().trim();
		String bank = openBankEdit.getText().toString().trim();
		String editcode = verifyCodeEdit.getText().toString().trim();
		// Only the first failing check shows a toast, so the order of these branches decides which
		// message the user sees.
		if (TextUtils.isEmpty(bankusername)) {
			ToastUtil.show(this, "持卡人不能为空");
			return;
		} else if (TextUtils.isEmpty(banknum)) {
			ToastUtil.show(this, "银行卡号不能为空");
			return;
		} else if (banknum.length() != 19 && banknum.length() != 16 && banknum.length() != 18) {
			ToastUtil.show(this, "银行卡号位数不对");
			return;
		} else if (TextUtils.isEmpty(bankId)) {
			ToastUtil.show(this, "所选银行不能为空");
			return;
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.show(this, "验证码未获取");
			return;
		} else if (TextUtils.isEmpty(editcode)) {
			ToastUtil.show(this, "验证码不能为空");
			return;
		} else if (TextUtils.isEmpty(bank)) {
			ToastUtil.show(this, "开户行不能为空");
			return;
		} else {
			// Disabled so the form cannot be sent twice; the request callback enables it again.
			submitButton.setClickable(false);
			requestAddBank(banknum, bankusername, bankId, bank, editcode);
		}
	}

	/**
	 * 添加银行卡
	 */
	private void requestAddBank(String banknum, String bankusername, String bankId, String bank,
			String verifyCode) {
		final LoadingDialog loadingDialog = LoadingDialog.show(this);
		loadingDialog.setCanceledOnTouchOutside(true);
		ApiRequest<WalletBaseResponse> request = WalletApi.addBankCard(banknum, bankusername, bankId, bank,
				verifyCode);
		request.setCallback(new ResponseCallback<WalletBaseResponse>() {
			@Override
			public void callback(String url, WalletBaseResponse object, ResponseStatus status) {
				loadingDialog.cancel();
				submitButton.setClickable(true);
				// The button is enabled again before this guard, so a failed or aborted request
				// still allows a retry. Only result "1" closes the screen; any other result shows
				// the server's message.
				if (getAbort() || object == null || status.getCode() != 200) return;
				if ("1".equals(object.result)) {
					ToastUtil.show(AddBankActivity.this, "添加成功");
					finish();
				} else {
					ToastUtil.show(AddBankActivity.this, object.message);
				}
			}
		});
		request.execute(viewFinder, new long[] { -1 });
	}

	/**
	 * 获取验证码
	 */
	private void requestVerifyCode() {
		final LoadingDialog loadingDialog = LoadingDialog.show(this);
		loadingDialog.setCanceledOnTouchOutside(true);
		// With no stored user info the phone stays null and the request is still sent.
		String phone = null;
		UserInfo userInfo = AppConfig.getUserInfo();
		if (userInfo != null) {
			phone = userInfo.phone_number;
		}
		ApiRequest<CodeBean> request = WalletApi.getVerifyCode(phone);
		request.setCallback(new ResponseCallback<CodeBean>() {
			@Override
			public void callback(String url, CodeBean object, ResponseStatus status) {
				loadingDialog.cancel();
				if (getAbort() || object == null || status.getCode() != 200) return;
				verifyCode = "1";
			}
		});
		request.execute(viewFinder, new long[] { -1 });
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown() {
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {
			// With no delay and a 1000 ms period, the post-decrement sends 60, 59 … 1 and then 0.
			// On the 0 the handler cancels the timer, so the cycle is 61 messages over about 60
			// seconds.
			int remaining = 60;

			@Override
			public void run() {
				// The TimerTask runs on a timer thread that cannot touch views, so each tick goes
				// to the Handler. The Handler is created during construction on the main thread
				// and so handles messages there.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = remaining--;
				handler.sendMessage(msg);
			}

		}, 0, 1000);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int num = (Integer) msg.obj;
			if (num > 0) {
				getCodeButton.setText(num + "秒以后\n重新获取");
				getCodeButton.setClickable(false);
			} else {
				// countdownTimer holds the latest Timer, because each get-code tap replaces the
				// field with a new one.
				countdownTimer.cancel();
				getCodeButton.setText("重新获取");
				getCodeButton.setClickable(true);
			}

		}

	};

	/**
	 * 获取银行列表
	 */
	private void requestBankList() {
		final LoadingDialog loadingDialog = LoadingDialog.show(this);
		loadingDialog.setCanceledOnTouchOutside(true);
		ApiRequest<BankBasicListBean> request = WalletApi.getBanks();
		request.setCallback(new ResponseCallback<BankBasicListBean>() {

			@Override
			public void callback(String url, BankBasicListBean object, ResponseStatus status) {
				loadingDialog.cancel();
				if (getAbort() || object == null || status.getCode() != 200) return;
				// Entries are appended to the cache, so later taps on bank_name open the picker
				// without fetching again.
				ArrayList<BankBasicListBean.BankList> banklist = object.data.banklist;
				for (BankBasicListBean.BankList bank : banklist) {
					bankIds.put(bank.bankname, bank.bankid);
					bankNames.add(bank.bankname);
				}
				ConfirmDialogHelper.showList(AddBankActivity.this, bankNames, 0,
						new ConfirmDialogHelper.OnItemSelectedListener() {
							@Override
							public void onItemSelected(String content, int which) {
								if (!TextUtils.isEmpty(content)) {
									bankNameText.setText(content);
								}
								bankId = bankIds.get(content);
							}
						});
			}
		});
		request.execute(viewFinder, new long[] { -1 });
	}
}
