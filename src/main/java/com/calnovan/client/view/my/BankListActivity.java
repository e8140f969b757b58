/*
 * Lists the user's bound bank cards from WalletApi.getBankCards, with a footer row that opens
 * AddBankActivity. When it is started with tag "bank", as DrawCashActivity does, tapping a card
 * returns that card in the "bankbean" extra with result code 1 and closes the screen. onResume
 * clears the list and fetches it again, so a card added in AddBankActivity appears when the user
 * comes back.
 */
package com.calnovan.client.view.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.calnovan.client.R;
import com.calnovan.client.bean.BankListBean;
import com.calnovan.client.business.common.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.BankCardAdapter;
import unnamed.WalletApi;

public class BankListActivity extends BaseActivity {
	private ViewFinder viewFinder;
	private ListView listView;// 银行卡列表
	private ArrayList<BankListBean.Banklist> banks = new ArrayList<BankListBean.Banklist>();// 银行卡列表数据
	private BankCardAdapter adapter = null;// 银行卡列表适配器
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的银行卡");
		addBodyLayout(R.layout.ll_bank_bindinglist);
		viewFinder = new ViewFinder(this);
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		listView = (ListView) viewFinder.find(R.id.lv_rp_bindcard).getView();
		initList();
	}

	/**
	 * 加载银行卡列表
	 */
	private void loadBanks() {
		final LoadingDialog loadingDialog2 = LoadingDialog.show(this);
		loadingDialog2.setCanceledOnTouchOutside(true);
		ApiRequest<BankListBean> request = WalletApi.getBankCards();
		request.setCallback(new ResponseCallback<BankListBean>() {
			@Override
			public void callback(String url, BankListBean object, ResponseStatus status) {
				loadingDialog2.cancel();
				if (getAbort() || object == null || status.getCode() != 200) return;
				// Appends to the list that onResume has just cleared, so only the latest fetch is
				// shown.
				banks.addAll(object.data.banklist);
				adapter.notifyDataSetChanged();
			}
		});
		request.execute(viewFinder, new long[] { -1 });
	}

	private void initList() {
		View footerview = LayoutInflater.from(BankListActivity.this).inflate(
				R.layout.ll_bank_bind_foot, null);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerview);
		adapter = new BankCardAdapter(BankListActivity.this, banks);
		listView.setAdapter(adapter);
		// Without the "bank" tag the rows are not clickable, so the screen only displays the
		// cards.
		if (tag != null && tag.equals("bank")) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent();
					intent.putExtra("bankbean", (Serializable) banks.get(arg2));
					// The caller reads the card from the "bankbean" extra.
					setResult(1, intent);
					finish();
				}
			});
		}
		footerview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BankListActivity.this, AddBankActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here so the fetch that follows does not append onto the old rows.
		banks.clear();
		loadBanks();
		MobclickAgent.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
