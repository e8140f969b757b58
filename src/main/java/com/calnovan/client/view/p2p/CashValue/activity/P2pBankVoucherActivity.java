/*
 * Recharge screen. setupData fills the bank card summary and limits from the "userInfoMsg" extra.
 * The confirm button checks the typed amount against the single-transaction limit, and charge
 * sends it with P2pApi.recharge. A response carrying a URL opens P2pOpenHtmlActivity and this
 * screen finishes. Each input error shows a one-button P2PDialog that only its button can close.
 */
package com.calnovan.client.view.p2p.CashValue.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class P2pBankVoucherActivity extends NetWorkActivity {
	@ViewInject(R.id.p2p_borrow_bank_name)
	private TextView bankNAME;
	@ViewInject(R.id.p2v_borrow_bank_number)
	private TextView bankNUM;
	@ViewInject(R.id.tv1_single)
	private TextView tvsingel;
	@ViewInject(R.id.tv2_singledata)
	private TextView tvsingelData;
	@ViewInject(R.id.tvmonthamount)
	private TextView tvmonthamount;
	@ViewInject(R.id.borrow_money)
	private EditText payMoney;//充值金额

	private P2PDialog p2pDialog;
	private ImageOptions imageOptions;
	private ViewFinder viewFinder;
	/**
	 * The single-transaction limit text from index 3. getPay parses it as the upper bound, so it
	 * must be numeric or parseDouble throws.
	 */
	private String singelmaxamount;

	@Override
	protected int setView() {
		// Created here because setupData uses it to find the bank image view.
		viewFinder = new ViewFinder(this);
		return R.layout.p2p_bankvoucheractivity;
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
		setGCenter(true, "充值");
		String[] userInfoMsg = getIntent().getStringArrayExtra("userInfoMsg");//userinfo
		String bankName = userInfoMsg[0];
		String bankCardnum = userInfoMsg[1];
		String bankPic = userInfoMsg[2];
		singelmaxamount = userInfoMsg[3];//单笔充值最高金额
		String maxamount = userInfoMsg[4];//充值上限
		String monthamount = userInfoMsg[5];//本月累计充值金额
		ImageOptions imageOptions = ImageLoader.buildOptions(R.drawable.ic_bank_empty, true);// 默认银行图标
		ImageLoader.display(viewFinder.find(R.id.p2p_borrow_bank_image), bankPic, imageOptions);
		String lastNum = bankCardnum.substring(bankCardnum.length()-4);
		bankNAME.setText(bankName);
		bankNUM.setText(lastNum);
		tvsingel.setText(""+singelmaxamount+" 元");
		tvsingelData.setText(""+maxamount+" 元");
		// Compares text, so only the exact string "0.00" becomes "无". Values such as "0" or "0.0"
		// are shown as they are.
		if (monthamount.equals("0.00")) {
			tvmonthamount.setText("无");
		}else{
			tvmonthamount.setText(monthamount);
		}
	}
	@OnClick({R.id.ok_actionpay})
	public void getPay(View v){
		String money = payMoney.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			p2pDialog = new P2PDialog(mContext, "请输入充值金额!",null,null,null,"知道了");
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
			// Accepts whole numbers, or up to two decimal places, that do not exceed the limit.
			// With a limit of 5000, "5000" passes, while "5000.01" and "12.345" do not.
			boolean ismarktt = NumberJudgmentUtil.isNumber(money,2,Double.parseDouble(singelmaxamount));
			if (ismarktt) {//充值金额是否低于限额
				double m = Double.parseDouble(money);
				// isNumber lets zero through (for example "0" or "0.00"), so zero gets its own
				// error dialog before any request is sent.
				if (m==0) {
					p2pDialog = new P2PDialog(mContext, "充值金额输入有误，请重新输入!",null,null,null,"知道了");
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
					charge(money);
				}
			}else{
				p2pDialog = new P2PDialog(mContext, "充值金额输入有误，请重新输入!",null,null,null,"知道了");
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
	 * Shows a loading dialog while the request runs, and the callback cancels it first on every
	 * outcome. The callback needs both body and body.url present to continue. Otherwise it shows a
	 * failure toast and the screen stays open for another try.
	 */
	private void charge(String amount){
		final LoadingDialog wxLoadingDialog=LoadingDialog.create(this);
		ResponseCallback<UrlResponse> callback = new ResponseCallback<UrlResponse>() {
			@Override
			public void callback(String url, UrlResponse bodys, ResponseStatus status) {
				wxLoadingDialog.cancel();
				if (bodys!=null&&bodys.body!=null&&bodys.body.url!=null) {
					Intent intent = new Intent(P2pBankVoucherActivity.this, P2pOpenHtmlActivity.class);
					intent.putExtra("url",bodys.body.url);
					P2pBankVoucherActivity.this.startActivity(intent);
					finish();
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "充值失败！");
				}
			}
		};
		P2pApi.recharge(amount).setCallback(callback).execute(new ViewFinder(this));

	}

}
