/*
 * One page of bid records: a pull-to-refresh list backed by P2pBidRecordListAdapter that refreshes
 * only when pulled from the end. A refresh is simulated by a background thread that sleeps five
 * seconds and then ends the refresh on the UI thread, provided the fragment still has an activity.
 */
package com.calnovan.client.view.p2p;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;

import unnamed.Logger;

public class P2pBidRecordFragment_Biding extends Fragment {

	private static final String TAG = P2pBidRecordFragment_Biding.class.getSimpleName();
	PullToRefreshListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.p2p_fragment_bid_record, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		listView = (PullToRefreshListView)rootView.findViewById(R.id.listView);
		// The refresh starts only when the user pulls past the bottom of the list.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		P2pBidRecordListAdapter adapter = new P2pBidRecordListAdapter(getActivity());
		listView.setAdapter(adapter);
		// Called after listView is assigned, since the listener works on that field.
		setLisener();
	}
	
	public void setLisener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/**
				 * 模拟请求延时 5s
				 */
				new Thread(){
					@Override
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							// An interrupted sleep is logged and the refresh is still completed
							// below.
							Logger.error(TAG,"",e);
						}
						// 页面可能已关闭
						FragmentActivity activity = getActivity();
						if (activity == null) {
							return;
						}
						// onRefreshComplete changes views, so it is posted to the main thread
						// rather than called from this worker thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						});
					};
				}.start();
			}
		});
	}

	
}
