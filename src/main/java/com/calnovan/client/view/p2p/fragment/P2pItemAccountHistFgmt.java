/*
 * Shows account records that are handed in through setList, in a list whose pulling is disabled.
 * The adapter is a static field set by the constructor that takes the activity, so all instances
 * share the adapter created last. initView attaches that adapter to the list inflated in
 * onCreateView. The refresh listener loads nothing and only ends the refresh indicator on the UI
 * thread five seconds later.
 */
package com.calnovan.client.view.p2p.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.p2p.records;

import java.util.ArrayList;

import unnamed.AccountRecordAdapter;
import unnamed.Logger;

public class P2pItemAccountHistFgmt extends Fragment {

	PullToRefreshListView listView;
	private static AccountRecordAdapter adapter;
	private static final String TAG = P2pItemAccountHistFgmt.class
			.getSimpleName();
	private ViewPager vp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragmen_listview, container, false);
		initView(view);
		return view;
	}

	public P2pItemAccountHistFgmt() {

	}

	/**
	 * Replaces the shared adapter, so any other instance of this fragment now shows this adapter's
	 * rows as well.
	 */
	public P2pItemAccountHistFgmt(NetWorkActivity act) {
		adapter = new AccountRecordAdapter(act);
	}

	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.m2o_list_info);

		listView.setMode(Mode.DISABLED);
		listView.setAdapter(adapter);

		setLisener();
	}

	/**
	 * Only touches the adapter, so it can be called before the view is created.
	 */
	public void setList(ArrayList<records> list) {
		adapter.setList(list);
	}

	public void setLisener() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// no data is reloaded; the refresh indicator is simply closed after a delay
				new Thread() {
					public void run() {
						try {
							// The wait runs on its own thread so the UI thread is not blocked for
							// the five seconds.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							Logger.log(TAG, "", e);
						}
						// Views may only be changed on the UI thread, so ending the refresh is
						// posted back to it.
						getActivity().runOnUiThread(new Runnable() {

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
