/*
 * Shows the user's P2P account: the nickname and avatar are taken from the logged-in user in
 * setupData, and seven asset figures are re-fetched by a POST on every onResume. The POST response
 * comes back through onSuccess tagged INFO, fills the text views and stores the contact phone.
 * Most buttons open web pages or record screens. The fund, recharge and withdraw buttons first
 * query the user's fund-account state asynchronously, show the shared loading dialog and dismiss
 * it in the callbacks. Recharge and withdraw then chain to a voucher query before starting the
 * target screen with a String[] under "userInfoMsg".
 */
package com.calnovan.client.view.p2p;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.UrlResponse;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.P2pVoucherBeen;
import com.calnovan.client.bean.p2p.UserInforState;
import com.calnovan.client.bean.p2p.header;
import com.calnovan.client.view.WebAct;
import com.calnovan.client.view.p2p.CashValue.activity.P2pBankFundCollcatiobnOpenUserActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pBankVoucherActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pBankVoucherDepositActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pBindBankcardActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pNotOpenFundActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pOpenHtmlActivity;

import unnamed.Api;
import unnamed.P2pApi;
import unnamed.AppConfig;
import unnamed.CallUtil;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.ImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class P2pUserInfoAct extends NetWorkActivity {
	@ViewInject(R.id.p2p_user_tv_uname)
	private TextView p2p_user_tv_uname;

	@ViewInject(R.id.p2p_user_iv_pic)
	private ImageView p2p_user_iv_pic;

	@ViewInject(R.id.tv_1)
	private TextView tv_1;

	@ViewInject(R.id.tv_2)
	private TextView tv_2;

	@ViewInject(R.id.tv_3)
	private TextView tv_3;

	@ViewInject(R.id.tv_4)
	private TextView tv_4;

	@ViewInject(R.id.tv_5)
	private TextView tv_5;

	@ViewInject(R.id.tv_6)
	private TextView tv_6;

	@ViewInject(R.id.tv_7)
	private TextView tv_7;

	/**
	 * Avatar display options: RGB_565 bitmaps, exact scaling, rounded corners of radius 120, and
	 * the default P2P picture for an empty URI, a failed load and while loading.
	 */
	private ImageOptions optionsRound = new ImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(120)).showImageForEmptyUri(R.drawable.default_p2p_pic)
			.showImageOnFail(R.drawable.default_p2p_pic).showImageOnLoading(R.drawable.default_p2p_pic).build();

	/**
	 * Request tag passed to sendConnectionPOST and matched in onSuccess to recognise the asset
	 * response.
	 */
	private final static int INFO = 10;

	/**
	 * Set from the asset response; until one arrives, CALL passes the empty string to
	 * CallUtil.call.
	 */
	private String phone = "";
	/**
	 * Shared by fund, accountOperation and their callbacks; each click replaces the reference with
	 * a new dialog.
	 */
	private LoadingDialog dialog;

	@Override
	protected int setView() {
		return R.layout.p2p_activity_info;
	}

	@OnClick(R.id.outsidePact)
	public void outsidePact(View v) {
		Intent it = new Intent(mContext, WebAct.class);
		it.putExtra("name", "平台协议");
		it.putExtra("data", Api.baseUrl + "/contract/term");
		startActivity(it);

	}

	@Override
	protected <T> void onSuccess(String result, int where, T ret) {

		switch (where) {

		case INFO: {
			// The cast holds because onResume passes P2pUserBean.class as the response type for
			// INFO.
			P2pUserBean json = (P2pUserBean) ret;

			tv_1.setText(json.getAmount());
			// tv_2's text is read back later by getVocherData as the withdrawable amount.
			tv_2.setText(json.getCash());
			tv_3.setText(json.getFreeze());
			tv_4.setText(json.getToBePrincipal());
			tv_5.setText(json.getTotalInvestment());
			tv_6.setText(json.getToBeInterest());
			tv_7.setText(json.getAccumulateIncome());

			phone = json.getTelephone();

		}
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@Override
	protected void setupData() {
		setGLeft(true, R.drawable.back_icon);
		setGCenter(true, "我的账户");

		// When no user is logged in, the name and avatar keep their layout defaults.
		if (AppConfig.loginUser != null) {
			p2p_user_tv_uname.setText(AppConfig.loginUser.user_info.nickname);
			imageLoader.displayImage(ImageUrls.getUrl(10, true, AppConfig.loginUser.user_info.image), p2p_user_iv_pic, optionsRound);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");

		// Sent from onResume, so the figures reload each time the screen returns to the
		// foreground, for example after a recharge screen closes; the request carries the
		// "user.assets" header and an empty bean.
		header header = new header("user.assets");
		P2pUserBean bean = new P2pUserBean();

		sendConnectionPOST(Api.p2pUrl, bean, header, INFO, false, P2pUserBean.class);

	}

	@OnClick(R.id.openFundRecord)
	public void openFundRecord(View v) {
		Intent it = new Intent(mContext, p2pFundRecordActivity.class);
		startActivity(it);
	}

	@OnClick(R.id.openHistory)
	public void openHistory(View v) {
		// The history URL needs the user's uuid, so the click does nothing when logged out.
		if (AppConfig.loginUser == null) {
			return;
		}
		Intent it = new Intent(mContext, WebAct.class);
		it.putExtra("name", "历史数据查询");
		it.putExtra("data", AppConfig.webUrl + "/app-web/wx/site/history?uuid=" + AppConfig.loginUser.user_info.uuid);
		startActivity(it);

	}

	@OnClick(R.id.rechargeable)
	public void rechargeable(View v) {
		// 充值
		accountOperation(P2pBankVoucherActivity.class, true);
	}

	@OnClick(R.id.getdeposit)
	public void getdeposit(View v) {
		// 提现
		accountOperation(P2pBankVoucherDepositActivity.class, false);
	}

	@OnClick(R.id.about)
	public void about(View v) {
		// 关于我们
		Intent it = new Intent(this, WebAct.class);
		it.putExtra("name", "关于我们");
		it.putExtra("data", Api.baseUrl + "/contract/contact-us");
		startActivity(it);
	}

	@OnClick(R.id.pro)
	public void pro(View v) {
		// 常见问题
		Intent it = new Intent(this, WebAct.class);
		it.putExtra("name", "常见问题");
		it.putExtra("data", Api.baseUrl + "/contract/common-problems");
		startActivity(it);
	}

	@OnClick(R.id.finish)
	public void CALL(View v) {
		CallUtil.call(mContext, phone);

	}

	@OnClick(R.id.fund)
	public void fund(View v) {
		dialog = LoadingDialog.show(this);
		P2pApi.getUserState().setCallback(new ResponseCallback<UserInforState>() {
			@Override
			public void callback(String url, UserInforState object, ResponseStatus status) {
				// HTTP 200 leads to a dispatch on body.status; any other code shows a
				// connection-error toast and closes the dialog.
				if (status.getCode() == 200) {
					if (object != null && object.body != null) {
						Intent intent = null;
						if ("NEED_REGISTER".equals(object.body.status)) {
							intent = new Intent(mContext, P2pNotOpenFundActivity.class);
						} else if ("NEED_AUTHORIZATION".equals(object.body.status)) {
							// No intent is set in this branch, so the dialog is dismissed below
							// while bindAgreement's request is still running.
							bindAgreement();
						} else if ("NEED_BAND_CARD".equals(object.body.status)) {
							intent = new Intent(mContext, P2pBindBankcardActivity.class);
						} else if ("SUCCESS".equals(object.body.status)) {
							intent = new Intent(P2pUserInfoAct.this.mContext,
									P2pBankFundCollcatiobnOpenUserActivity.class);
							// Element order: bank name, card number, card mobile, then registered
							// user name, identity number and registered mobile.
							String[] infos = new String[] { object.body.bandCardInfo.bankName,
									object.body.bandCardInfo.cardNo, object.body.bandCardInfo.mobile,
									object.body.registerInfo.userName, object.body.registerInfo.identifyNum,
									object.body.registerInfo.mobile };
							intent.putExtra("userInfoMsg", infos);
						}
						if (intent != null) {
							P2pUserInfoAct.this.startActivity(intent);
							dialog.dismiss();
						} else {
							P2pUserInfoAct.this.dialog.dismiss();
						}
					}
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "无法连接服务器，请重试！");
					P2pUserInfoAct.this.dialog.dismiss();
				}
				// Called after every branch so the base callback still runs.
				super.callback(url, object, status);
			}
		}).execute(new ViewFinder(this), new long[] { -1L });
	}

	@OnClick(R.id.openBidRecord)
	public void openBidRecord(View v) {
		Intent it = new Intent(mContext, P2pBidRecordActivity.class);
		startActivity(it);
	}

	@OnClick(R.id.openRcvPayPlan)
	public void openRcvPayPlan(View v) {
		Intent it = new Intent(mContext, P2pRcvPayPlanActivity.class);
		startActivity(it);
	}

	/**
	 * Opens the agreement page returned by the server in P2pOpenHtmlActivity and finishes this
	 * screen; a missing response, body or url shows a failure toast instead.
	 */
	private void bindAgreement() {
		P2pApi.getAgreementUrl().setCallback(new ResponseCallback<UrlResponse>() {
			@Override
			public void callback(String url, UrlResponse object, ResponseStatus status) {
				if (object == null || object.body == null || object.body.url == null) {
					ToastUtil.show(Toast.LENGTH_SHORT, "注册失败！");
				} else {
					Intent intent = new Intent(mContext, P2pOpenHtmlActivity.class);
					intent.putExtra("url", object.body.url);
					P2pUserInfoAct.this.startActivity(intent);
					P2pUserInfoAct.this.finish();
				}
				if (P2pUserInfoAct.this.dialog != null) {
					P2pUserInfoAct.this.dialog.dismiss();
				}
				super.callback(url, object, status);
			}
		}).execute(new ViewFinder(this), new long[0]);
	}

	/**
	 * The reharge flag picks the path: true builds recharge extras, false builds withdraw extras.
	 * Only a "SUCCESS" account state goes on to getVocherData, and every other state shows a
	 * prompt to open the fund-custody account.
	 */
	private void accountOperation(Class clzz, boolean reharge) {
		dialog = LoadingDialog.show(this);
		P2pApi.getUserState().setCallback(new ResponseCallback<UserInforState>() {
			@Override
			public void callback(String url, UserInforState object, ResponseStatus status) {
				if (status.getCode() == 200) {
					if (object != null && object.body != null) {
						if ("SUCCESS".equals(object.body.status)) {
							getVocherData(clzz, reharge);
						} else {
							ToastUtil.show(Toast.LENGTH_SHORT, "请先开通资金托管账户！");
							P2pUserInfoAct.this.dialog.dismiss();
						}
					}
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "无法连接服务器，请重试！");
				}
				P2pUserInfoAct.this.dialog.dismiss();
				super.callback(url, object, status);
			}
		}).execute(new ViewFinder(this), new long[] { -1L });
	}

	/**
	 * A response counts as a success only when the HTTP status is 200 and header.errorCode is the
	 * string "200". The clzz argument is the screen started with the card data.
	 */
	public void getVocherData(final Class clzz, final boolean reharge) {
		P2pApi.getVoucherInfo(AppConfig.getUserId()).setCallback(new ResponseCallback<P2pVoucherBeen>() {
			@Override
			public void callback(String url, P2pVoucherBeen object, ResponseStatus status) {
				if (status.getCode() == 200) {
					if (object != null && object.header != null) {

						P2pVoucherBeen voucher = object;
						if (voucher.header.errorCode.equals("200")) {
							String[] infos = null;
							Intent intent = new Intent(mContext, clzz);
							if (reharge) {
								// Recharge extras: card name, card number, card image URL,
								// single-payment limit, total limit and monthly amount.
								infos = new String[] { voucher.body.cardname, voucher.body.cardnum,
										voucher.body.cardimgurl, voucher.body.singelmaxamount, voucher.body.maxamount,
										voucher.body.monthamount };
								if (infos != null) {
									intent.putExtra("userInfoMsg", infos);
									startActivity(intent);
								}
								P2pUserInfoAct.this.dialog.dismiss();
							} else {
								// Withdraw extras: card name, card number, card image URL, counter
								// fee and the balance shown in tv_2, which holds the last asset
								// response or the layout default if none has arrived.
								infos = new String[] { voucher.body.cardname, voucher.body.cardnum,
										voucher.body.cardimgurl, voucher.body.counterFee, tv_2.getText().toString() };
								if (infos != null) {
									intent.putExtra("userInfoMsg", infos);
									startActivity(intent);
								}
								P2pUserInfoAct.this.dialog.dismiss();
							}
						} else {
							// Shows the server's own error message when the header code is not
							// "200".
							ToastUtil.show(Toast.LENGTH_SHORT, voucher.header.errorMsg);
						}
					}
				} else {
					P2pUserInfoAct.this.dialog.dismiss();
				}
			}
		}).execute(new ViewFinder(this), new long[] { -1L });
	}

}
