/*
 * Withdrawal screen with the same flow as the recharge screen. setupData shows the card and the
 * withdrawable amount, rechargeable checks the typed amount against it, and cash sends it with
 * P2pApi.withdraw. A response with a URL opens P2pOpenHtmlActivity and finishes this screen.
 * Otherwise a failure toast appears.
 */
package com.calnovan.client.view.p2p.CashValue.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.UrlResponse;
import com.calnovan.client.view.p2p.CashValue.NumberJudgmentUtil;
import com.calnovan.client.view.p2p.CashValue.P2PDialog;

import unnamed.P2pApi;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class P2pBankVoucherDepositActivity extends NetWorkActivity {
	@ViewInject(R.id.p2p_borrow_bank_name)
	private TextView bankNAME;
	@ViewInject(R.id.p2v_borrow_bank_number)
	private TextView bankNUM;
	@ViewInject(R.id.tv_deposit)
	private TextView tvdepositmoney;
	@ViewInject(R.id.borrow_deposit)
	private EditText deposit;
	private P2PDialog p2pDialog;
	private ViewFinder viewFinder;
	/**
	 * The upper bound for a withdrawal, from index 4 of "userInfoMsg". It is shown next to the
	 * input and parsed in rechargeable, so non-numeric text makes parseDouble throw. Index 3 is
	 * not read on this screen.
	 */
	private String deposit2;

	@Override
	protected int setView() {
		viewFinder = new ViewFinder(this);
		return R.layout.p2p_bankvoucherdepositactivity;
	}

	@Override
	protected <T> void onSuccess(String where1, int where2, T ret) {

	}

	@Override
	protected void onFailure(String where1, int where2) {

	}

	@Override
	protected void setupData() {
		setGLeft(true, R.drawable.btn_back);
		setGCenter(true, "提现");
		String[] userInfoMsg = getIntent().getStringArrayExtra("userInfoMsg");//userinfo
		String bankName = userInfoMsg[0];
		String bankCardnum = userInfoMsg[1];
		String bankPic = userInfoMsg[2];
		deposit2 = userInfoMsg[4];
		String lastNum = bankCardnum.substring(bankCardnum.length()-4);
		bankNAME.setText(bankName);
		bankNUM.setText(lastNum);

		ImageOptions imageOptions = ImageLoader.buildOptions(R.drawable.ic_bank_empty, true);// 默认银行图标
		ImageLoader.display(viewFinder.find(R.id.p2p_borrow_bank_image), bankPic, imageOptions);
		tvdepositmoney.setText("" + deposit2 + " 元");
	}
	@OnClick({R.id.ok_deposit})
	public void rechargeable(View v){
		String depositMoney = deposit.getText().toString().trim();
		if (TextUtils.isEmpty(depositMoney)) {
			p2pDialog = new P2PDialog(mContext, "请输入提现金额!",null,null,null,"知道了");
			p2pDialog.setCancelable(false);
			p2pDialog.setCanceledOnTouchOutside(false);
			p2pDialog.setOnLineListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					p2pDialog.dismiss();
				}
			});
			p2pDialog.show();
		}else{
			// Allows at most two decimal places and no more than deposit2. With deposit2 "100.00",
			// "99.99" passes while "100.5" and "1.234" fail.
			boolean ismarktt = NumberJudgmentUtil.isNumber(depositMoney,2,Double.parseDouble(deposit2));
			if (ismarktt) {//提现金额是否低于限额
				double m = Double.parseDouble(depositMoney);
				// Zero passes isNumber, so it is rejected here with the same message as other bad
				// input.
				if (m==0) {
					p2pDialog = new P2PDialog(mContext, "提现金额输入有误，请重新输入!",null,null,null,"知道了");
					p2pDialog.setCancelable(false);
					p2pDialog.setCanceledOnTouchOutside(false);
					p2pDialog.setOnLineListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							p2pDialog.dismiss();
						}
					});
					p2pDialog.show();
				}else{
					cash(depositMoney);
				}
			}else{
				p2pDialog = new P2PDialog(mContext, "提现金额输入有误，请重新输入!",null,null,null,"知道了");
				p2pDialog.setCancelable(false);
				p2pDialog.setCanceledOnTouchOutside(false);
				p2pDialog.setOnLineListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						p2pDialog.dismiss();
					}
				});
				p2pDialog.show();
			}
		}
	}
	/**
	 * Shows a loading dialog and sends the withdrawal. The callback logs the request URL, the
	 * response as Gson JSON, and the status before cancelling the dialog. It then needs body.url
	 * to move on to the web page.
	 */
	private void cash(String amount){
		final LoadingDialog dialog=LoadingDialog.create(this);
		ResponseCallback<UrlResponse> callback = new ResponseCallback<UrlResponse>() {
			@Override
			public void callback(String url, UrlResponse bodys, ResponseStatus status) {
				Log.i("", "Request=" + url);
				Log.i("", "Response=" + new Gson().toJson(bodys));
				Log.i("", "Status=" + status.getCode() + "," + status.getMessage() + ",From=" + status.getSource());
				dialog.cancel();
				if (bodys!=null&&bodys.body!=null&&bodys.body.url!=null) {
					Intent intent = new Intent(P2pBankVoucherDepositActivity.this, P2pOpenHtmlActivity.class);
					intent.putExtra("url",bodys.body.url);
					P2pBankVoucherDepositActivity.this.startActivity(intent);
					finish();
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "提现失败！");
				}
			}
		};
		P2pApi.withdraw(amount).setCallback(callback).execute(new ViewFinder(this));
	}
}
