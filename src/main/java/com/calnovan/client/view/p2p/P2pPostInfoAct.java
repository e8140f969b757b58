/*
 * Investment confirmation screen. setupData reads the product from the "data" extra, fills the
 * product views and sends the user-assets and bank-rate requests; each edit of the amount field
 * sends a profit request, and onSuccess routes every reply by its request tag to the matching
 * view. Post checks login and validates the amount against the cash and minimum values shown on
 * screen before calling P2pApi.invest and opening the returned URL. The contract buttons download
 * a PDF template to external storage or open a web page. The bank-card button checks the escrow
 * account state and then the voucher data before opening the card screen.
 */
package com.calnovan.client.view.p2p;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.UrlResponse;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.P2pVoucherBeen;
import com.calnovan.client.bean.p2p.UserInforState;
import com.calnovan.client.bean.p2p.header;
import com.calnovan.client.bean.p2p.investments;
import com.calnovan.client.business.login.LoginActivity;
import com.calnovan.client.view.WebAct;
import com.calnovan.client.view.p2p.CashValue.activity.P2pBankVoucherActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pOpenHtmlActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;

import unnamed.P2pApi;
import unnamed.ApiRequestType;
import unnamed.AppConfig;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/***
 * 投资确认
 */
public class P2pPostInfoAct extends NetWorkActivity	{

	/**
	 * Bound through the xUtils ViewInject annotation to views in the layout returned by setView.
	 * post_1 to post_4 show the product's rate, period, minimum investment amount and needCan.
	 * post_5 shows the cash balance, and Post and getVocherData read it back. post_6 shows the
	 * bank rate, which a profit reply later replaces with the bank amount.
	 */
	@ViewInject(R.id.p2p_main_lv_item_tv_name)
	private TextView p2p_main_lv_item_tv_name;
	@ViewInject(R.id.p2p_main_lv_item_tv_code)
	private TextView p2p_main_lv_item_tv_code;
	@ViewInject(R.id.p2p_main_lv_item_tv_post_1)
	private TextView p2p_main_lv_item_tv_post_1;
	@ViewInject(R.id.p2p_main_lv_item_tv_post_2)
	private TextView p2p_main_lv_item_tv_post_2;
	@ViewInject(R.id.p2p_main_lv_item_tv_post_3)
	private TextView p2p_main_lv_item_tv_post_3;
	@ViewInject(R.id.p2p_main_lv_item_tv_post_4)
	private TextView p2p_main_lv_item_tv_post_4;
	@ViewInject(R.id.p2p_main_lv_item_tv_post_5)
	private TextView p2p_main_lv_item_tv_post_5;
	@ViewInject(R.id.p2p_main_lv_item_tv_post_6)
	private TextView p2p_main_lv_item_tv_post_6;
	@ViewInject(R.id.p2p_post_info_amount_text)
	private EditText p2p_post_info_amount_text;
	//收益
	@ViewInject(R.id.p2p_profit)
	private TextView p2p_profit;
	
	/**
	 * Set in setupData and read by the text watcher, Post and start, so the screen cannot work
	 * without the "data" extra.
	 */
	private investments investments;

	/**
	 * Request tags passed as the where argument of sendConnectionPOST and handed back to
	 * onSuccess, which uses them to tell the three replies apart.
	 */
	private static final int INFO = 10;
	private static final int BANK = 11;
	private static final int PROFIT = 12;
	
	/**
	 * Shared by accountOperation and getVocherData; Post uses its own local dialog instead.
	 */
	private LoadingDialog dialog;

	@Override
	protected int setView() {
		return R.layout.p2p_acty_postinfo;
	}
	@Override
	protected void onFailure(String error, int where) {

	}

	@Override
	protected void setupData() {
		setGLeft(true, R.drawable.back_icon);
		setGCenter(true, "投资确认");
		
		// Callers must put an investments object under "data"; the setText calls below dereference
		// it straight away.
		investments = (investments) getIntent().getSerializableExtra("data");

		p2p_main_lv_item_tv_name.setText(investments.getName());
		p2p_main_lv_item_tv_code.setText(investments.getProductId());
		p2p_main_lv_item_tv_post_1.setText(investments.getRate()+"%");
		// The concatenation turns the period into text, so setText displays it rather than
		// treating a number as a resource id.
		p2p_main_lv_item_tv_post_2.setText(investments.getPeriod()+"");
		p2p_main_lv_item_tv_post_3.setText(investments.getUpsetInvestAmount());
		p2p_main_lv_item_tv_post_4.setText(investments.getNeedCan());

		// 用户资金信息查询
		header header1 = new header("user.assets");
		P2pUserBean bean1 = new P2pUserBean();
		// Both requests send the same empty bean1, and their replies can come back in either order
		// because each one only writes its own view.
		sendConnectionPOST(ApiRequestType.USER_ASSETS, bean1, header1, INFO, false,
					P2pUserBean.class);

		header header = new header("other.bankRate");
		sendConnectionPOST(ApiRequestType.BANK_RATE, bean1, header, BANK, false,
				P2pUserBean.class);

		p2p_post_info_amount_text.addTextChangedListener(textWatcher);
	}
	private TextWatcher textWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable arg0) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		// Every edit sends one request, so typing "1000" sends four and p2p_profit shows each
		// reply as it arrives. Clearing the field sends nothing, so the last profit stays on
		// screen.
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			String amount = p2p_post_info_amount_text.getText().toString();
			if(amount !=null && !"".equals(amount)){
				header header = new header("user.profit");
				P2pUserBean bean3 = new P2pUserBean();
				bean3.setAmount(amount);
				bean3.setLoanid(investments.getProductId());
				sendConnectionPOST(ApiRequestType.USER_PROFIT, bean3, header, PROFIT,
						false, P2pUserBean.class);
			}
		}
		
	};
	/**
	 * The three requests all asked for P2pUserBean.class, which is why each case casts
	 * returnEntity to that type.
	 */
	@Override
	protected <T> void onSuccess(String result, int where, T returnEntity) {
		switch (where) {
		case INFO:
			P2pUserBean p2pBean1 = (P2pUserBean) returnEntity;

			p2p_main_lv_item_tv_post_5.setText(p2pBean1.getCash());

			break;
		case BANK:
			P2pUserBean p2pBean3 = (P2pUserBean) returnEntity;
			p2p_main_lv_item_tv_post_6.setText(p2pBean3.getRate());
			break;
		case PROFIT:
			P2pUserBean p2pBean4 = (P2pUserBean) returnEntity;
			p2p_profit.setText(p2pBean4.getProfitAmount());
			// This overwrites the bank rate that the BANK reply put into the same view.
			p2p_main_lv_item_tv_post_6.setText(p2pBean4.getBankAmount());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Validates in a fixed order (login, non-empty amount, whole-number parse, balance, minimum),
	 * and the first failure ends the method before any request is sent.
	 */
	@OnClick(R.id.p2p_ll_assure_content)
	public void Post(View v){
		UserInfo info =AppConfig.getUserInfo();
		
		// A missing token or missing user info opens the login screen instead of investing.
		if (TextUtils.isEmpty(AppConfig.token) || info == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}
	
		long amount;
		double bankAmount;
		double quotaAmount;
		
		
		CharSequence amountInput = p2p_post_info_amount_text.getText();
		if(TextUtils.isEmpty(amountInput)) {
			ToastUtil.show(Toast.LENGTH_SHORT, "请输入投资金额！");
			return;
		} else {
			try {
				// Only whole numbers parse, so "100.5" or a value beyond the long range shows the
				// input-error toast.
				amount = Long.parseLong(amountInput.toString());
			} catch (Exception e) {
				ToastUtil.show(Toast.LENGTH_SHORT, "输入投资金额错误！");
				return ;
			}
			
			try {
				// The limits come from the text on screen. If the assets reply has not filled
				// post_5 yet, or either text is not numeric, the method returns without any toast.
				bankAmount = Double.parseDouble(p2p_main_lv_item_tv_post_5.getText().toString());
				quotaAmount = Double.parseDouble(p2p_main_lv_item_tv_post_3.getText().toString());
			} catch (Exception e) {
				return ;
			}

			// With cash 500.00, an amount of 1000 is rejected as exceeding the balance. With a
			// minimum of 100, an amount of 50 is rejected as too low, but exactly 100 passes
			// because the test is strictly less-than.
			if (amount > bankAmount) {
				ToastUtil.show(Toast.LENGTH_SHORT, "您的现金余额不足，请充值");
				return;
			} else if(amount < quotaAmount) {
				ToastUtil.show(Toast.LENGTH_SHORT, "投资金额必须大于起投金额");
				return;
			}
		}

		
		// Declared final so the callback can close it, and it is closed whatever the reply is.
		final LoadingDialog dialog = LoadingDialog.open(this);
		P2pApi.invest(investments.getProductId(), amount).setCallback(new ResponseCallback<UrlResponse>() {
			
			@Override
			public void callback(String url, UrlResponse object, ResponseStatus status) {
				if(dialog != null) {
					dialog.cancel();
				}
				
				
				// Only an HTTP 200 with a non-null body URL counts as success; any other reply
				// shows the failure toast.
				if (status.getCode() == 200 && object != null && object.body != null && object.body.url != null)
					start(P2pPostInfoAct.this, object.body.url);
				else {
					ToastUtil.show(Toast.LENGTH_SHORT, "投资失败！");
				}
			}
			
		}).execute(new ViewFinder(this));
	}
		
	 /**
	  * Opens the HTML screen with the URL and the product name. If url is null, the screen still
	  * starts, just without either extra.
	  */
	 public void start(Context context,String url) {
	        Intent starter = new Intent(context, P2pOpenHtmlActivity.class);
	        if(url!= null){
	        	try {
					// That String constructor declares UnsupportedEncodingException, which is why
					// the try block is needed; a failure is only logged.
					String url_ = new String(url.getBytes(), "UTF-8");
					starter.putExtra("url", url_);
					starter.putExtra("data", investments.getName());
				} catch (UnsupportedEncodingException e) {
					Logger.error(TAG, "", e);
				}
	        }
	        context.startActivity(starter);
	    }


	/**
	 * Works only when external storage reports "mounted". It downloads the loan template, keeps a
	 * loading dialog up until the download ends, and then hands the file to a PDF viewer.
	 */
	@OnClick(R.id.p2p_ll_loan_contract)
	public void loanPact(View v) { // 借款合同
		if ("mounted".equals(Environment.getExternalStorageState())) {
			final LoadingDialog weiXinLoadingDialog = LoadingDialog.open(this);
			HttpUtils utils = new HttpUtils();
			String url = ApiRequestType.BASE_URL + "/contract/template/loan";
			// guaranteePact writes to the same file name, so each download replaces the other's
			// file.
			String target = Environment.getExternalStorageDirectory().getPath()+"/LoanContract.pdf";
			utils.download(url, target, new RequestCallBack<File>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtil.show(Toast.LENGTH_SHORT, "下载文件失败！");
					weiXinLoadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<File> info) {
					Intent intent = getPdfFileIntent(info.result.getPath());
					weiXinLoadingDialog.dismiss();
					startActivity(intent);
				}
				
			});
 		} else {
 			ToastUtil.show(Toast.LENGTH_SHORT, "内存卡不存在,无法下载！");
 		}
	}

	/**
	 * Opens the term page in WebAct, which gets the title under "name" and the URL under "data".
	 */
	@OnClick(R.id.p2p_ll_outside_contract)
	public void outsidePact(View v) { // 出借人服务协议
		Intent intent = new Intent(mContext, WebAct.class);
		String url = ApiRequestType.BASE_URL + "/contract/term";
		intent.putExtra("name", "出借人服务协议");
		intent.putExtra("data", url);
		startActivity(intent);
	}

	/**
	 * Same download-and-open flow as loanPact, using the brokerage template instead.
	 */
	@OnClick(R.id.p2p_ll_assure_contract)
	public void guaranteePact(View v) { // 担保合同
		if ("mounted".equals(Environment.getExternalStorageState())) {
			final LoadingDialog weiXinLoadingDialog = LoadingDialog.open(this);
			HttpUtils utils = new HttpUtils();
			String url = ApiRequestType.BASE_URL + "/contract/template/brokerage";
			String target = Environment.getExternalStorageDirectory().getPath()+"/LoanContract.pdf";
			utils.download(url, target, new RequestCallBack<File>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtil.show(Toast.LENGTH_SHORT, "下载文件失败！");
					weiXinLoadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<File> info) {
					Intent intent = getPdfFileIntent(info.result.getPath());
					weiXinLoadingDialog.dismiss();
					startActivity(intent);
				}
				
			});
 		} else {
 			ToastUtil.show(Toast.LENGTH_SHORT, "内存卡不存在,无法下载！");
 		}
	}

	/***
	 * 系统 打开pdf 文件
	 */
	public Intent getPdfFileIntent(String fileName) {

		// A VIEW intent with a file Uri and the PDF MIME type, so the system picks an installed
		// viewer. NEW_TASK lets it start from any context.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(fileName));

		intent.setDataAndType(uri,"application/pdf");

		return intent;


	}



	// 我的银行卡
		@OnClick(R.id.p2p_lv_postInfo_tv_item_4)
		public void in(View v) {
			// flag true makes getVocherData send the card's limits instead of its fee and balance.
			accountOperation(P2pBankVoucherActivity.class, true);	
		}

		/**
		 * Asks for the user's account state, and only a body status of "SUCCESS" goes on to
		 * getVocherData. A non-200 reply shows a connection toast, and the dialog is dismissed
		 * once the state reply has been handled.
		 */
		private void accountOperation(final Class clazz, final boolean flag) {
			dialog = LoadingDialog.open(this);
			P2pApi.userState().setCallback(new ResponseCallback<UserInforState>() {
				@Override
				public void callback(String url, UserInforState object,
						ResponseStatus status) {
					if(status.getCode() == 200) {
						if(object != null && object.body != null) {
							if ("SUCCESS".equals(object.body.status)) {
								getVocherData(clazz, flag);
							} else {
								ToastUtil.show(Toast.LENGTH_SHORT, "请先开通资金托管账户！");
								dialog.dismiss();
							}
						}
					} else {
						ToastUtil.show(Toast.LENGTH_SHORT, "无法连接服务器，请重试！");
					}
					dialog.dismiss();
					super.callback(url, object, status);
				}

			}).execute(new ViewFinder(this), -1);

		}
		/**
		 * 开通电子账户请求成功，提现 修改 充值相似
		 */
		public void getVocherData(final Class clazz, final boolean flag){
			
			P2pApi.voucher(AppConfig.getUserId()).setCallback(new ResponseCallback<P2pVoucherBeen>() {
				@Override
				public void callback(String url, P2pVoucherBeen object, ResponseStatus status) {

					if(status.getCode() == 200) {
						if(object != null && object.header != null) {
							if(object.header.errorCode.equals("200")){
								Intent intent = new Intent(mContext, clazz);

								String[] arr;
								if (flag) {
									arr = new String[]{object.body.cardname,object.body.cardnum,object.body.cardimgurl,
											object.body.singelmaxamount,//单笔限额
											object.body.maxamount,//单日限额
											object.body.monthamount};//单月限额
								} else {
									arr = new String[]{object.body.cardname,object.body.cardnum,object.body.cardimgurl,object.body.counterFee,p2p_main_lv_item_tv_post_5.getText().toString()};
								}
								if (arr != null) {
									intent.putExtra("userInfoMsg", arr);
									startActivity(intent);
								}
								
								dialog.dismiss();
							}else{
								// A non-"200" header shows the server's errorMsg as the toast.
								ToastUtil.show(Toast.LENGTH_SHORT, object.header.errorMsg);
							}
						}
					} else {
						dialog.dismiss();
					}
					
				}
			}).execute(new ViewFinder(this), -1);
		}
		
		/**
		 * Variant that skips the voucher request and passes bank name, card number and mobile from
		 * the state reply's bandCardInfo straight to clazz.
		 */
		private void accountOperation(final Class clazz) {
			dialog = LoadingDialog.open(this);
			P2pApi.userState().setCallback(new ResponseCallback<UserInforState>() {
				@Override
				public void callback(String url, UserInforState object, ResponseStatus status) {
					Intent intent = null;
					if(status.getCode() == 200) {
						if(object != null && object.body != null) {	
							if ("SUCCESS".equals(object.body.status)) {
								intent = new Intent(mContext, clazz);
								intent.putExtra("userInfoMsg", new String[] {object.body.bandCardInfo.bankName,object.body.bandCardInfo.cardNo, object.body.bandCardInfo.mobile});
							} else {
								ToastUtil.show(Toast.LENGTH_SHORT, "请先开通资金托管账户！");
								dialog.dismiss();
							}
							if(intent != null) {
								startActivity(intent);
								dialog.dismiss();
							}
						}
					}  else {
						ToastUtil.show(Toast.LENGTH_SHORT, "无法连接服务器，请重试！");
						dialog.dismiss();
					}
					super.callback(url, object, status);
				}
			}).execute(new ViewFinder(this), -1);
		}

}
