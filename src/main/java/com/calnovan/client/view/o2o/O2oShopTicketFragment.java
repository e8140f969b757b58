/*
 * Inflates a ticket list, gives it an anonymous TicketAdapter whose ticket clicks open the product
 * detail activity with a fixed product extra, and attaches a pull-to-refresh listener whose
 * pull-down and pull-up handlers are both empty. onCreateView calls initViews, which sets the list
 * view field before initRefreshListener uses it.
 */
package com.calnovan.client.view.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;

import unnamed.TicketAdapter;

public class O2oShopTicketFragment extends Fragment {
	PullToRefreshListView pullListView;
	TicketAdapter ticketAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.o2o_shop_ticket_fragment,
				container, false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_listview);
		// PULL_FROM_END limits the refresh gesture to pulling at the end of the list, which is the
		// case handled by onPullUpToRefresh.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ticketAdapter = new TicketAdapter(getActivity()) {
			@Override
			public void onTicketClick() {
				Intent intent = new Intent(getActivity(),
						O2oShopProductDetailActivity.class);
				intent.putExtra("product", "商品");
				startActivity(intent);
			};

		};
		pullListView.setAdapter(ticketAdapter);
		initRefreshListener();
	}

	public void initRefreshListener() {
		Log.e("infe", "-----------------");
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			}
		});
	}

}
