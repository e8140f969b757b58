/*
 * Shows commission records one month at a time, with pull-up paging. DateModelBuilder builds three
 * date tabs around selectedDate, and the middle one's year and month are queried. Tapping the left
 * or right tab makes that date the new centre, resets the page to "1" and rebuilds the tabs.
 * Pulling from the end moves to the next page up to maxPage. Each successful response replaces
 * moneyList, which the adapter shows.
 */
package com.calnovan.client.view.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.bean.DateModel;
import com.calnovan.client.bean.WalletBean;
import com.calnovan.client.business.common.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.DateModelBuilder;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;
import unnamed.WalletAdapter;
import unnamed.WalletApi;

/**
 * 钱包
 * 
 */
public class WalletDetaiActivity extends BaseActivity implements View.OnClickListener{
	private ViewFinder viewHelper;
	private List<DateModel> dateList = null;
	private Date selectedDate = null;
	private TextView dateTabLeft;
	private TextView dateTabMiddle;
	private TextView dateTabRight;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Kept as a string and overwritten by the server's currentPageNum after each successful
	 * response.
	 */
	private String pageNum = "1";
	/**
	 * Stays null until the first successful response, so pulls before that reload the current
	 * page.
	 */
	private String maxPage;
	private WalletAdapter adapter = null;
	private ArrayList<WalletBean.Moneylist> moneyList = new ArrayList<WalletBean.Moneylist>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("佣金记录");
		getHomeIcon().setVisibility(View.GONE);
		addBodyLayout(R.layout.activity_wallet_charge_log);
		viewHelper = new ViewFinder(this);
		initViews();
		refreshDates();
	}
	private void initViews(){
		dateTabLeft = (TextView) viewHelper.find(R.id.wallet_left_tab).getView();
		dateTabLeft.setOnClickListener(this);
		dateTabRight = (TextView) viewHelper.find(R.id.wallet_right_tab).getView();
		dateTabRight.setOnClickListener(this);
		dateTabMiddle = (TextView) viewHelper.find(R.id.wallet_middle_tab).getView();
		pullListView = (PullToRefreshListView) viewHelper.find(R.id.wallet_list_listview).getView();
		listView = pullListView.getRefreshableView();
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances only while it is below maxPage: "2" with maxPage "3" becomes
				// "3", and at the last page the same page is requested again.
				if (maxPage != null && Integer.parseInt(pageNum) < Integer.parseInt(maxPage)) {
					pageNum = String.valueOf(Integer.parseInt(pageNum) + 1);
				}
				loadWalletPage();
			}
		});
		adapter = new WalletAdapter(this,moneyList);
		listView.setAdapter(adapter);
	}

	private void refreshDates() {
		// The list is cleared here, but the adapter is only notified once a response arrives.
		moneyList.clear();
		if (dateList != null) {
			dateList.clear();
		}
		// The builder returns the left, middle and right tab models at indexes 0, 1 and 2.
		dateList = DateModelBuilder.build(selectedDate);
		dateTabLeft.setText(dateList.get(0).content);
		dateTabMiddle.setText(dateList.get(1).content);
		dateTabRight.setText(dateList.get(2).content);
		loadWalletPage();
	}
	

	private void loadWalletPage() {
		final LoadingDialog loadingDialog = LoadingDialog.obtain(this);
		loadingDialog.setCanceledOnTouchOutside(true);
		// Date.getYear counts from 1900 and getMonth starts at 0, so 1900 and 1 are added; a
		// getMonth of 2 is sent as "3".
		String year = String.valueOf(dateList.get(1).date.getYear()+1900);
		String monty = String.valueOf(dateList.get(1).date.getMonth()+1);
		ApiRequest<WalletBean> request = WalletApi.getCommissionRecords(year,monty,pageNum);
		request.setCallback(new ResponseCallback<WalletBean>() {
			@Override
			public void callback(String url, WalletBean data,
					ResponseStatus status) {
				// The dialog and the pull spinner close first, so they go away on every outcome,
				// including abort or a failed response.
				loadingDialog.cancel();
				pullListView.onRefreshComplete();
				// Abort is checked only after the dialog and the spinner are closed.
				if (getAbort()) {
					return;
				}
				if (data == null) {
					return;
				}
				if (status.getCode() != 200 ) {
					return;
				}
				// The list is replaced, not appended to, so each pull shows only the page just
				// loaded.
				moneyList.clear();
				pageNum = data.data.currentPageNum;
				maxPage = data.data.maxPageNum;
				moneyList.addAll(data.data.moneylist);
				adapter.notifyDataSetChanged();
			}
		});
		request.execute(viewHelper, new long[]{-1});
	}

	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.wallet_left_tab:
			// The chosen side tab's date becomes the new centre, and the tabs are rebuilt around
			// it.
			selectedDate = dateList.get(0).date;
			pageNum = "1";
			refreshDates();
			break;
		case R.id.wallet_right_tab:
			selectedDate = dateList.get(2).date;
			pageNum = "1";
			refreshDates();
			break;
		// The middle tab has no listener, so only the side tabs reach this switch.
		default:
			break;
		}
	}
}
