/*
 * Bank card binding screen. setupData opens a popup listing banks from P2pApi.queryRepaymentLimit.
 * Picking a row copies the bank name into bankSwitch and loads its logo. The confirm button sends
 * the card number and chosen bank through P2pApi.bindBankCard, and a response with a URL opens
 * P2pOpenHtmlActivity and ends this screen.
 */
package com.calnovan.client.view.p2p.CashValue.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.UrlResponse;
import com.calnovan.client.bean.p2p.P2pRepaymentBeen;
import com.calnovan.client.bean.p2p.P2pRepaymentChildBeen;

import java.util.List;

import unnamed.P2pApi;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LoadingDialog;
import unnamed.PopupHelper;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class P2pBindBankcardActivity extends NetWorkActivity {
	private ViewFinder viewFinder;

	@ViewInject(R.id.p2p_bindbank_item_sualn_id)
	private EditText bankID;//银行卡号
	@ViewInject(R.id.p2p_bindbank_bank_switch)
	private TextView bankSwitch;
	private LinearLayout ll_ywd;
	/**
	 * Bank entries from the latest successful query. Row click handlers read their entry back from
	 * this list by index.
	 */
	private List<P2pRepaymentChildBeen> repaymentLimitlist;


	private ImageOptions imageOptions;
	@Override
	protected int setView() {
		return R.layout.p2p_bindbankcardactivity;
	}

	@Override
	protected <T> void onSuccess(String where1, int where2, T ret) {
		
	}

	@Override
	protected void onFailure(String where1, int where2) {
		
	}

	@Override
	protected void setupData() {
		viewFinder = new ViewFinder(this);
		setGLeft(true, R.drawable.btn_back);
		setGCenter(true, "开通资金托管账户");


		// The popup view is built and shown right away, before the query returns. Rows are added
		// to ll_ywd only when the callback arrives, so the list starts out empty.
		View myView = View.inflate(mContext,R.layout.p2p_custom_ywd,null);
		ll_ywd = (LinearLayout)myView.findViewById(R.id.linear_ll);
		//访问网络
		P2pApi.queryRepaymentLimit().setCallback(new ResponseCallback<P2pRepaymentBeen>() {
			@Override
			public void callback(String url, P2pRepaymentBeen object, ResponseStatus status) {
				// Two checks must pass: the status code must be 200 and the header errorCode must
				// be the string "200". If the header reports another code, its errorMsg is shown.
				// If the header is missing, nothing is shown.
				if (status.getCode()==200) {
					if (object.header!=null && object.header.errorCode.equals("200")) {
						repaymentLimitlist = object.body.repaymentLimitlist;
						for (int i = 0; i < repaymentLimitlist.size(); i++) {
                            // Copies the loop index into a final local so each click handler looks
                            // up its own entry.
                            final int  ls = i;
							View v = View.inflate(mContext, R.layout.p2p_custom_ywd_abstract_item, null);
							TextView bankname = (TextView)v.findViewById(R.id.bank_name);
							LinearLayout llayout = (LinearLayout)v.findViewById(R.id.lay);
							TextView money = (TextView)v.findViewById(R.id.money_num);
							bankname.setText(repaymentLimitlist.get(i).name);
							money.setText(repaymentLimitlist.get(i).desc);
							llayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									bankSwitch.setText(repaymentLimitlist.get(ls).name);
									ImageOptions imageOptions = ImageLoader.buildOptions(R.drawable.ic_bank_empty, true);// 默认银行图标
									// The logo goes into the activity's bank_image view, found
									// through viewFinder, not into the popup row.
									ImageLoader.display(viewFinder.find(R.id.bank_image), repaymentLimitlist.get(ls).imgUrl, imageOptions);
									PopupHelper.dismiss();
								}
							});
							ll_ywd.addView(v);
						}
					}else{
						if (object.header != null) {
							ToastUtil.show(Toast.LENGTH_SHORT, object.header.errorMsg);
						}
					}
				}else {
					ToastUtil.show(Toast.LENGTH_SHORT, "连接服务器失败，请检查您的网络！");
				}
			}
		}).execute(new ViewFinder(this), -1L);

		PopupHelper.show(myView);
	}
	@OnClick({R.id.bank_switch_name_btn})
	public void onBankSwitchClick(View v){
		PopupHelper.dismiss(v);
	}
	@OnClick({R.id.p2p_bindbank_item_sure})
	public void sure(View v){
		String bankNum = bankID.getText().toString().trim();
		String bankName = bankSwitch.getText().toString().trim();
		// The bank name is read from the bankSwitch text, which the popup rows set. Both fields
		// must be non-empty before a request is sent.
		if (TextUtils.isEmpty(bankNum) || TextUtils.isEmpty(bankName)) {
			ToastUtil.show(Toast.LENGTH_SHORT, "有资料未填写！");
		}else{
			bindBankCard(bankNum,bankName);
		}
	}
	/**
	 * Handles the response the same way as the recharge and withdrawal screens. The loading dialog
	 * is cancelled, then a body URL opens P2pOpenHtmlActivity and finishes this screen. Otherwise
	 * a failure toast is shown.
	 */
	private void bindBankCard(String bankNum,String bankName){
		final LoadingDialog wxDialog=LoadingDialog.create(this);
		ResponseCallback<UrlResponse> callback = new ResponseCallback<UrlResponse>() {
			@Override
			public void callback(String url, UrlResponse bodys, ResponseStatus status) {
				wxDialog.cancel();
				if (bodys!=null&&bodys.body!=null&&bodys.body.url!=null) {
					Intent intent = new Intent(mContext, P2pOpenHtmlActivity.class);
					intent.putExtra("url",bodys.body.url);
					P2pBindBankcardActivity.this.startActivity(intent);
					finish();
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "绑定银行卡失败！");
				}
			}
		};
		P2pApi.bindBankCard( bankName,"1",bankNum).setCallback(callback).execute(new ViewFinder(this));
	}
}
