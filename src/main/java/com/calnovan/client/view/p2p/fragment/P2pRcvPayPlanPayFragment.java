/*
 * Lists the repayment records of one status, page by page, in a pull-to-refresh list that can only
 * be pulled from its end. init restores the status, installs the adapter and the pull listener,
 * then sends the first request itself, because setData is empty. Each request asks for the next
 * page of 30 rows and carries the status. onSuccess stops the refresh animation, appends the rows
 * and disables pulling once the server reports no further pages.
 */
package com.calnovan.client.view.p2p.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.BaseFrament;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.PaymentsResponse;
import com.calnovan.client.bean.p2p.header;

import unnamed.PaymentListAdapter;
import unnamed.ApiRequestType;

/**
 * The tab passed in is sent as the repayment status, so each instance lists one status. It is
 * kept in the arguments, where a fragment the system restores through the empty constructor finds
 * it again.
 */
@SuppressLint("ValidFragment")
public class P2pRcvPayPlanPayFragment extends BaseFrament {

	@ViewInject(R.id.common_ptrl)
	private PullToRefreshListView mPtrListView;
	private PaymentListAdapter mAdapter;
	private String TAB;
	/**
	 * Request code sent with each request; onSuccess ignores results that carry any other code.
	 */
	private static final int LIST = 10;

	public P2pRcvPayPlanPayFragment() {
	}

	@SuppressLint("ValidFragment")
	public P2pRcvPayPlanPayFragment(String tab) {
		super();
		this.TAB = tab;
		Bundle args = new Bundle();
		args.putString("TAB", tab);
		setArguments(args);
	}

	private void testData() {
		header h = new header("repayment.list");
		P2pUserBean p2p = new P2pUserBean();
		// The page number follows from rows already held: 0 rows gives page 1, and 90 rows gives
		// 90 / 30 + 1 = 4.
		p2p.setPageStart("" + (mAdapter.getCount() / 30 + 1));
		p2p.setPageSize("30");
		p2p.setStatus(TAB);
		sendConnectionPOST(ApiRequestType.repayUrl, p2p, h, LIST, false,
				PaymentsResponse.class);
	};

	@Override
	protected void init() {
		// The status is read from the arguments, so an instance restored through the empty
		// constructor still sends it.
		TAB = getArguments().getString("TAB");
		// The handler is bound to the thread running init and runs the delayed reloads there.
		mHandler = new Handler();
		mAdapter = new PaymentListAdapter(getActivity());
		mPtrListView.setAdapter(mAdapter);
		mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPtrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// Only the pull from the end fires in this mode. Each pull closes the indicator
				// and requests the next page after 200 ms.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mPtrListView.onRefreshComplete();
						testData();

					}
				}, 200);
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mPtrListView.onRefreshComplete();
						testData();
					}
				}, 200);
			}
		});
		// The first page is requested here once the adapter exists, because the page number is
		// computed from the adapter's row count.
		testData();

	}

	@Override
	protected int getContentId() {
		return R.layout.fragment_p2p_plan;
	}

	@Override
	protected void onSuccess(String jsonString, int resultCode) {

	}

	@Override
	protected void onFailure(String jsonString, int resultCode) {

	}

	@Override
	protected void setData() {

	}

	@Override
	protected <T> void onSuccess(String jsonString, int resultCode,
			T H2oResponseError) {
		mPtrListView.onRefreshComplete();
		switch (resultCode) {
		case LIST:
			PaymentsResponse bean = (PaymentsResponse) H2oResponseError;
			// When the server sends "0" for page-more, pulling stops, so no further requests are
			// made from the list.
			if (bean != null && bean.getPageMore().equals("0")) {
				mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			// A null reply adds no rows, but the animation was already stopped above.
			if (bean != null) {
				mAdapter.addLists(bean.getPaymentlist());
			}
			break;

		default:
			break;
		}
	}

}
