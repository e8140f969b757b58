package com.calnovan.client.view.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.BankInfoBean;
import com.calnovan.client.bean.BankListBean;
import com.calnovan.client.business.common.ui.BaseActivity;

import unnamed.ToastUtil;
import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.ImageLoader;
import unnamed.WalletApi;

/**
 * Withdrawal screen. It loads the default card through getBankInfo, lets the user pick another
 * card from BankListActivity (request 1), and on draw passes the bank id and amount to
 * DrawCashPasswordActivity (request 2). When that screen returns RESULT_OK, this one also returns
 * RESULT_OK and closes. bankId is filled by both card paths and read when drawing.
 */
public class DrawCashActivity extends BaseActivity implements View.OnClickListener {
	private ViewFinder viewFinder;
	private EditText amountEdit;
	private ImageView bankLogo, clearButton;
	private RelativeLayout bankCardLayout;
	private TextView bankNameText, cardTailText;
	private ImageOptions displayOptions;
	private String bankId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBodyLayout(R.layout.ll_bank_draw_cash);
		setTitle("提现");
		viewFinder = new ViewFinder(this);
		displayOptions = new ImageOptions.Builder().cacheInMemory().cacheOnDisk().build();
		initViews();
		loadBankInfo();
	}

	/**
	 * 获取银行卡信息
	 */
	private void loadBankInfo() {
		final LoadingDialog loadingDialog = LoadingDialog.show(this);
		loadingDialog.setCanceledOnTouchOutside(true);
		ApiRequest<BankInfoBean> request = WalletApi.getBankInfo();
		request.setCallback(new ResponseCallback<BankInfoBean>() {

			@Override
			public void callback(String url, BankInfoBean object, ResponseStatus status) {
				loadingDialog.cancel();
				if (getAbort() || object == null || status.getCode() != 200) return;
				// Any result other than "1" shows a placeholder name and leaves the card tail
				// empty, and the empty tail then blocks the draw check.
				if ("1".equals(object.result)) {
					bankNameText.setText(object.data.bankname);
					bankId = object.data.bankid;
					ImageLoader.getInstance().displayImage(object.data.imgUrl, bankLogo, displayOptions);
					String cardNumber = object.data.bankcard;
					if (!TextUtils.isEmpty(cardNumber)) {
						// Only the last four characters are shown: for example "12345678" becomes
						// "尾号5678". A number of four characters or fewer is shown whole.
						if (cardNumber.length() > 4) {
							CharSequence cardTail = cardNumber.subSequence(cardNumber.length() - 4,
									cardNumber.length());
							cardTailText.setText("尾号" + cardTail);
						} else {
							cardTailText.setText("尾号" + cardNumber);
						}
					}
				} else {
					bankNameText.setText("请添加银行卡");
				}
			}

		});
		request.execute(viewFinder, new long[] { -1 });
	}

	/**
	 * 清除金额
	 */
	private void clearAmount() {
		amountEdit.setText("");
		clearButton.setVisibility(View.GONE);
	}

	/**
	 * 绑定控件
	 */
	private void initViews() {
		amountEdit = (EditText) viewFinder.find(R.id.et_amount).getView();
		clearButton = (ImageView) viewFinder.find(R.id.btn_close).getView();
		clearButton.setOnClickListener(this);
		bankLogo = (ImageView) viewFinder.find(R.id.iv_bank_logo).getView();
		bankCardLayout = (RelativeLayout) viewFinder.find(R.id.rl_bank_card).getView();
		bankCardLayout.setOnClickListener(this);
		bankNameText = (TextView) viewFinder.find(R.id.tv_bank_name).getView();
		cardTailText = (TextView) viewFinder.find(R.id.card_number).getView();
		viewFinder.find(R.id.btn_draw).setOnClickListener(this);
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown as soon as there is text. It is hidden again only by
				// clearAmount, not when the user deletes the text.
				if (!TextUtils.isEmpty(s)) clearButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request 1 acts on any non-null data, whatever the result code.
			case 1:
				if (data != null) {
					BankListBean.Banklist bank = (BankListBean.Banklist) data
							.getSerializableExtra("bankbean");
					ImageLoader.getInstance().displayImage(bank.imgUrl, bankLogo, displayOptions);
					String color = bank.backgroundColor;
					if (!TextUtils.isEmpty(color)) {
						// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
						// IllegalArgumentException on text it cannot parse.
						bankCardLayout.setBackgroundColor(Color.parseColor(color));
					}
					bankNameText.setText(bank.bankname);
					// A picked card's bankcard value is shown as given, without cutting it to the
					// last four characters as loadBankInfo does.
					cardTailText.setText(bank.bankcard);
					bankId = bank.bankid;
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
			case R.id.rl_bank_card:
				intent.setClass(DrawCashActivity.this, BankListActivity.class);
				intent.putExtra("tag", "bank");
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_close:
				clearAmount();
				break;
			case R.id.btn_draw:
				String money = amountEdit.getText().toString();
				// The check looks at the texts on screen, not at bankId, so the draw depends on
				// both card views having text.
				if (TextUtils.isEmpty(cardTailText.getText().toString())
						|| TextUtils.isEmpty(bankNameText.getText().toString())) {
					ToastUtil.show(this, "银行卡不能为空");
				} else if (TextUtils.isEmpty(money)) {
					ToastUtil.show(this, "金额不能为空");
				} else {
					intent.setClass(this, DrawCashPasswordActivity.class);
					intent.putExtra("bankid", bankId);
					// The amount is passed as the raw text typed in and is not parsed into a
					// number here.
					intent.putExtra("money", money);
					startActivityForResult(intent, 2);
				}
				break;
		}
	}
}
