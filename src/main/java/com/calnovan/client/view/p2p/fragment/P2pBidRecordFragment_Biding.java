/*
 * Lists a user's bids page by page in a pull-to-refresh list that can only be pulled from its end.
 * init restores the tab, installs an empty adapter and the pull listener. setData and each pull
 * send the same request, which asks for the next page of 30 based on how many rows the adapter
 * already holds. Replies reach the three-argument onSuccess, which stops the refresh animation,
 * appends the rows and turns pulling off once the server reports no further pages.
 */
package com.calnovan.client.view.p2p.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.BaseFrament;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.header;
import com.calnovan.client.bean.p2p.userallBids;

import com.calnovan.client.view.p2p.P2pBidRecordListAdapter;
import unnamed.ApiRequestType;

/**
 * The constructor takes the tab and keeps it in the arguments, where a fragment the system
 * restores through the empty constructor finds it again. TAB is sent as the request type.
 */
@SuppressLint("ValidFragment")
public class P2pBidRecordFragment_Biding extends BaseFrament {
	/**
	 * Request code sent with each page request; onSuccess acts only on results carrying this code.
	 */
	private static final int LIST = 10;

	@ViewInject(R.id.m2o_list_info)
	PullToRefreshListView listView;
	private P2pBidRecordListAdapter adapter;
	public int TAB = 0;

	public P2pBidRecordFragment_Biding() {
	}

	@SuppressLint("ValidFragment")
	public P2pBidRecordFragment_Biding(int TAB) {
		super();
		this.TAB = TAB;
		Bundle args = new Bundle();
		args.putInt("TAB", TAB);
		setArguments(args);
	}


	public void setLisener() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				header h = new header("user.allBids");
				P2pUserBean p2p = new P2pUserBean();
				// The page number is derived from rows already shown, using integer division: 0
				// rows gives page 1, 60 rows gives 60 / 30 + 1 = 3, and 45 rows gives 2.
				p2p.setPageStart("" + (adapter.getCount() / 30 + 1));
				p2p.setPageSize("30");
				p2p.setType(TAB + "");
				sendConnectionPOST(ApiRequestType.userBidsUrl, p2p, h, LIST,
						false, userallBids.class);
			}
		});

	}
	
	protected void init() {
		TAB = getArguments().getInt("TAB");
		// Only pulling up at the end is enabled, and that pull is what asks for the next page.
		listView.setMode(Mode.PULL_FROM_END);
		adapter = new P2pBidRecordListAdapter(getActivity());
		listView.setAdapter(adapter);
		setLisener();

	}

	protected int getContentId() {
		return R.layout.fragmen_listview;
	}

	protected void onSuccess(String jsonString, int resultCode) {

	}

	/**
	 * A failed request only ends the refresh animation; rows already shown and the pull mode stay
	 * as they were.
	 */
	protected void onFailure(String jsonString, int resultCode) {
		listView.onRefreshComplete();
	}

	protected void setData() {
		header h = new header("user.allBids");
		P2pUserBean p2p = new P2pUserBean();
		p2p.setPageStart("" + (adapter.getCount() / 30 + 1));
		p2p.setPageSize("30");
		p2p.setType(TAB + "");
		sendConnectionPOST(ApiRequestType.userBidsUrl, p2p, h, LIST, false,
				userallBids.class);

	}
	@Override
	protected <T> void onSuccess(String jsonString, int resultCode,
			T H2oResponseError) {
		listView.onRefreshComplete();
		switch (resultCode) {
		case LIST:
			userallBids bean = (userallBids) H2oResponseError;

			// A page-more value of "0" means the server has nothing further, so pulling is
			// disabled and the list asks for no more pages.
			if (bean != null
					&& bean.getPageMore().equals("0"))
				listView.setMode(Mode.DISABLED);

			// A null result appends nothing, but the animation has already been stopped above.
			if (bean != null) {
				adapter.addLists(bean.getInvestments());
			}
			break;

		default:
			break;
		}
	}
}
