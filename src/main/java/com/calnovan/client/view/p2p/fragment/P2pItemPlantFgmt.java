/*
 * Lists the payment records of one product, page by page, in a pull-to-refresh list that can only
 * be pulled from its end. The product id is read from a static field of P2pItemDTLAct2 at each
 * request, so that field must be set before setData or a pull runs. testData asks for the next
 * page of 30 rows. onSuccess stops the animation, appends the rows and disables pulling once no
 * further pages remain.
 */
package com.calnovan.client.view.p2p.fragment;

import android.annotation.SuppressLint;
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
import com.calnovan.client.view.p2p.P2pItemDTLAct2;

import unnamed.PaymentListAdapter;
import unnamed.ApiRequestType;

@SuppressLint("ValidFragment")
public class P2pItemPlantFgmt extends BaseFrament {

	@ViewInject(R.id.common_ptrl)
	private PullToRefreshListView mPtrListView;
	private PaymentListAdapter mAdapter;
	/**
	 * Request code sent with testData's request and matched in onSuccess.
	 */
	private static final int LIST = 10;

	private void testData() {
		header h = new header("user.allPayments");
		P2pUserBean p2p = new P2pUserBean();
		// The page is derived from rows already loaded: 0 rows asks for page 1, and 30 rows asks
		// for 30 / 30 + 1 = 2.
		p2p.setPageStart("" + (mAdapter.getCount() / 30 + 1));
		p2p.setPageSize("30");
		p2p.setProductId(P2pItemDTLAct2.tv_plan);
		sendConnectionPOST(ApiRequestType.paymentUrl, p2p, h, LIST, false,
				PaymentsResponse.class);
	};

	@Override
	protected void init() {

		// A Handler made with no arguments is bound to the thread that runs init, so the delayed
		// reloads run on that thread.
		mHandler = new Handler();
		mAdapter = new PaymentListAdapter(getActivity());
		mPtrListView.setAdapter(mAdapter);
		mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Item taps are accepted but do nothing.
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
				// With the mode set to pull from end, the list only reaches onPullUpToRefresh.
				// Both pull handlers close the indicator and send the page request 200 ms after
				// the pull.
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
		testData();
	}

	@Override
	protected <T> void onSuccess(String jsonString, int resultCode,
			T H2oResponseError) {
		mPtrListView.onRefreshComplete();
		switch (resultCode) {
		case LIST:
			PaymentsResponse bean = (PaymentsResponse) H2oResponseError;
			// A page-more value of "0" ends paging by disabling pulls. A null result leaves the
			// rows and the pull mode unchanged.
			if (bean != null && bean.getPageMore().equals("0"))
				mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
			if (bean != null) {
				mAdapter.addLists(bean.getPaymentlist());
			}
			break;

		default:
			break;
		}
	}

}
