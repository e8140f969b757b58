/*
 * Builds a pull-to-refresh list inside the shared o2o list layout. onCreateView inflates the
 * layout and stores the host activity, and initListView then finds the list, limits it to pulling
 * from the end, attaches a paged adapter with item_o2o_shop rows over String items, and registers
 * the refresh listener. The steps depend on each other: the adapter needs the activity and the
 * listener needs the list.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;

import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.ViewFinder;

public class O2oShopOverSeaFragment extends Fragment {

	/**
	 * Must be set before initListView runs, because the adapter is built with it.
	 */
	Activity activity;
	PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_o2o_list, container, false);
		activity = getActivity();

		initListView(rootView);

		return rootView;
	}

	private void initListView(View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_o2o_list_list);
		// With PULL_FROM_END only the bottom pull is enabled, so only onPullUpToRefresh can fire
		// from a gesture.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The adapter is attached to the inner ListView from getRefreshableView rather than to the
		// wrapper.
		PagedListAdapter<String> adapter = new PagedListAdapter<String>(activity, listView.getRefreshableView(), R.layout.item_o2o_shop, new ItemRenderer<String>() {
			@Override
			public void render(ViewFinder viewHolder, String item, int position, View view, ViewGroup parent) {

			}

			@Override
			public String getKey(String item) {
				return null;
			}
		});
		listView.setAdapter(adapter);
		// Runs once listView is assigned, since the listener is registered on it.
		setRefreshListener();
	}

	public void setRefreshListener() {
		// Set a listener to be invoked when the list should be refreshed.
		Log.e("infe", "-----------------");
		// OnRefreshListener2 gives a separate callback for each pull direction.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

			}
		});
	}
}
