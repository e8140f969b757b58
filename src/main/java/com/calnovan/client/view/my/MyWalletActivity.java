/*
 * Shows the wallet summary: shop balance, commission and account money, investment total and
 * accumulated income. loadWalletData starts three independent requests, and each callback writes
 * its part into a fresh WalletAmounts and renders all amounts again, so the screen fills in as
 * responses arrive, in any order. The buttons open the detail, bank list and withdrawal screens.
 * Commission withdrawal opens DrawCashActivity only at 100 or more, and an OK result from it
 * reloads everything.
 */
package com.calnovan.client.view.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.ApartmentWalletInfo;
import com.calnovan.client.bean.o2o.O2oShopBalanceResponse;
import com.calnovan.client.bean.p2p.AssetsInfoResponse;
import com.calnovan.client.business.common.ui.BaseActivity;

import unnamed.HomeApi;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NumberFormatter;
import unnamed.P2pApi;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.WalletApi;

/**
 * 功能：钱包详情页面
 *
 */
public final class MyWalletActivity extends BaseActivity {
	/**
	 * Every setter recomputes total as p2pTotal + commissionTotal + leftMoney, so p2p 500,
	 * commission 120 and balance 30 give 650; licaiTotal is not part of the sum.
	 */
	class WalletAmounts {
		public double licaiTotal; // 理财总金额
		public double p2pTotal; // 投资总金额
		public double total; // 投资、佣金与余额总和
		public double commissionTotal; // 佣金总金额
		public double leftMoney;   //余额

		private double sumTotal() {
			total = p2pTotal + commissionTotal + leftMoney;
			return total;
		}

		public void setLicaiTotal(double licai_total) {
			licaiTotal = licai_total;
			sumTotal();
		}

		public void setP2pTotal(double p2p_total) {
			p2pTotal = p2p_total;
			sumTotal();
		}

		public void setCommissionTotal(double yongjin_total) {
			commissionTotal = yongjin_total;
			sumTotal();
		}

		public void setLeftMoney(double leftmoney) {
			this.leftMoney = leftmoney;
			sumTotal();
		}
	}

	ViewFinder viewHelper;
	LoadingDialog loadingDialog;
	private static final String TAG = MyWalletActivity.class.getSimpleName();
	private WalletAmounts walletAmounts;
	/**
	 * Kept apart from WalletAmounts, so it is shown but not added to total.
	 */
	private double accountMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("钱包");
		getHomeIcon().setVisibility(View.GONE);
		addBodyLayout(R.layout.activity_my_wallet);
		viewHelper = new ViewFinder(this);
		loadingDialog = new LoadingDialog(this);
		bindClickListeners();
		loadWalletData();
	}

	private void bindClickListeners() {
		viewHelper.find(R.id.wallet_detail_button).setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyWalletActivity.this,WalletDetaiActivity.class);
				startActivity(intent);
			}
		});
		viewHelper.find(R.id.bank_list_button).setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyWalletActivity.this,BankListActivity.class);
				startActivity(intent);
			}
		});
		viewHelper.find(R.id.withdraw_cash_button).setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this, WithdrawCashActivity.class);
				startActivity(intent);
			}
		});
		//我的返佣金额
		viewHelper.find(R.id.wallet_yongjin_layout).setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The limit includes 100 itself; until the apartment-wallet response arrives,
				// commissionTotal is 0 and the toast is shown.
				if (walletAmounts != null && walletAmounts.commissionTotal >= 100) {
					Intent intent = new Intent(MyWalletActivity.this,
							DrawCashActivity.class);
					// Request code 1 is what onActivityResult checks before reloading.
					startActivityForResult(intent, 1);
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "佣金小于100，无法提现！");
				}
			}
		});
	}

	private void loadWalletData() {
		// A new WalletAmounts on each load resets every amount to 0 until the responses fill it in
		// again.
		walletAmounts = new WalletAmounts();
		//商店余额
		HomeApi.getShopBalance().setCallback(new ResponseCallback<O2oShopBalanceResponse>() {
			@Override
			public void callback(
					String url, O2oShopBalanceResponse data,
					ResponseStatus status) {
				// A missing or empty balance leaves leftMoney unchanged; an unparsable one is
				// logged and also leaves it unchanged.
				if(data != null &&  !TextUtils.isEmpty(data.balance)){
					try{
						double val = Double.parseDouble(data.balance);
						walletAmounts.setLeftMoney(val);
							refreshAmountViews();
					}catch(Exception e){
						Logger.error(TAG, "", e);
					}
				}
			}
		}).execute(viewHelper);
		//公寓账户资金
		WalletApi.getApartmentWallet().setCallback(new ResponseCallback<ApartmentWalletInfo>() {
			@Override
			public void callback(String s, ApartmentWalletInfo wallet, ResponseStatus responseStatus) {
				if(wallet !=null && wallet.data !=null) {
					walletAmounts.setCommissionTotal(wallet.data.profitaccout);
					accountMoney = wallet.data.accountmoney;
					refreshAmountViews();
				}
			}
		}).execute(viewHelper);
		//理财账户资金
		P2pApi.getAssetsInfo(null).setCallback(new ResponseCallback<AssetsInfoResponse>() {
			@Override
			public void callback(String s, AssetsInfoResponse data, ResponseStatus status) {
				// amount is parsed and stored before accumulateIncome; if the second parse fails,
				// p2pTotal is already updated but the views are not re-rendered in this callback.
				if(data !=null && data.body !=null &&data.body.amount != null){
					try{
						double val = Double.parseDouble(data.body.amount);
						walletAmounts.setP2pTotal(val);
						double licai = Double.parseDouble(data.body.accumulateIncome);
						walletAmounts.setLicaiTotal(licai);
						refreshAmountViews();
					}catch(Exception e){
						Logger.error(TAG, "", e);
					}
				}
			}
		}).execute(viewHelper);
		// Renders the zeroed amounts right away, before any callback has run.
		refreshAmountViews();
	}


	private void refreshAmountViews() {
		// The licai_wallet_total view shows the combined total and the p2p_wallet_total view shows
		// licaiTotal; each value is cast to float before NumberFormatter formats it.
		viewHelper.find(R.id.licai_wallet_total).setText(
				NumberFormatter.format((float) walletAmounts.total));
		viewHelper.find(R.id.p2p_wallet_total).setText(
				(NumberFormatter.format((float) walletAmounts.licaiTotal) + "元"));
		viewHelper.find(R.id.wallet_yongjin_total).setText(
				(NumberFormatter.format((float) walletAmounts.commissionTotal) + "元"));
		viewHelper.find(R.id.wallet_left_money).setText((NumberFormatter.format((float) walletAmounts.leftMoney) + "元"));
		// accountMoney skips NumberFormatter and uses float-to-string concatenation, so 12.5 shows
		// "12.5元".
		viewHelper.find(R.id.account_amount).setText(((float) this.accountMoney + "元"));
	}


	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only request code 1 with RESULT_OK reloads the data; any other result leaves the screen
		// as it is.
		if (arg0 == 1 && arg1 == RESULT_OK) {
			loadWalletData();
		}
	}

}
