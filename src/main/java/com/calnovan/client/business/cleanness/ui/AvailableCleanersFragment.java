/*
 * Supplies the preferred-cleaner tab. It takes a start time, a remaining time and a cleaner list
 * from its arguments on first creation, or from saved state after recreation. On each
 * pull-to-refresh or load-more request from the list container, it calls
 * CleannessApi.getAvailableCleaners and parses the JSON reply with Gson. It then either replaces
 * or appends rows through the base class and tells the container whether the load succeeded.
 */
package com.calnovan.client.business.cleanness.ui;

import android.os.Bundle;

import com.google.gson.Gson;
import com.calnovan.client.business.cleanness.entity.Cleaner;
import com.calnovan.client.business.cleanness.entity.CleanerList;
import com.calnovan.client.business.cleanness.entity.RequestCleanerListResult;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;

import java.util.ArrayList;

import unnamed.CleannessApi;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;

public final class AvailableCleanersFragment extends CleanersFragment {
	private static final String logTag = AvailableCleanersFragment.class
			.getSimpleName();
	private String startTime;
	private int remainTime;
	private ArrayList<Cleaner> cleaners;

	/**
	 * Writes the same three keys that onCreate reads back, so the query parameters survive
	 * recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("startTime", startTime);
		outState.putInt("remainTime", remainTime);
		outState.putParcelableArrayList("cleaners", cleaners);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation getArguments must be non-null, or reading startTime throws a
		// NullPointerException; CleanersActivity sets these arguments from its shared bundle.
		if (savedInstanceState == null) {
			final Bundle arguments = getArguments();
			startTime = arguments.getString("startTime");
			remainTime = arguments.getInt("remainTime");
			cleaners = arguments.getParcelableArrayList("cleaners");
		} else {
			startTime = savedInstanceState.getString("startTime");
			remainTime = savedInstanceState.getInt("remainTime");
			cleaners = savedInstanceState.getParcelableArrayList("cleaners");
		}
	}

	@Override
	public void onLoad(final PullableListViewContainer.Type type, int pageNum, int pageSize) {
		// startTime and remainTime are sent with every page request; pageNum and pageSize come
		// from the list container.
		CleannessApi.getAvailableCleaners(getActivity(), startTime, remainTime, pageNum, pageSize, new ResponseCallback<String>() {
			@Override
			public void callback(String uri, String json, ResponseStatus status) {
				super.callback(uri, json, status);
				Logger.debug(logTag, "json = " + json);
				final Gson gson = new Gson();
				try {
					final RequestCleanerListResult result = gson.fromJson(json, RequestCleanerListResult.class);
					if (result != null) {
						final CleanerList cleanerList = result.getData();
						if (cleanerList != null) {
							// The cast requires getCleaner_list to return an ArrayList; any other
							// List type throws ClassCastException, which the catch below turns
							// into a failed load.
							final ArrayList<Cleaner> cleaners = (ArrayList<Cleaner>) cleanerList.getCleaner_list();
							// A null or empty page is treated as failure, so the container shows
							// the retry hint instead of a success message.
							if (cleaners != null && !cleaners.isEmpty()) {
								switch (type) {
									case REFRESH:
										setCleaners(cleaners);
										listContainer.onLoadComplete(type, true, "刷新成功", "");
										break;

									case LOAD_MORE:
										appendCleaners(cleaners);
										listContainer.onLoadComplete(type, true, "加载成功",
												"");
										break;
								}
								// Returning here skips the failure switch below; a null result,
								// null data, an empty list or an exception all fall through to it.
								return;
							}
						}
					}
				} catch (Exception e) {
					Logger.error(logTag, "getAvailableCleaners()", e);
				}
				switch (type) {
					case REFRESH:
						listContainer.onLoadComplete(type, false, "刷新失败",
								"没有获取到数据，请下拉刷新重试");
						break;

					case LOAD_MORE:
						listContainer.onLoadComplete(type, false, "加载失败",
								"没有获取到数据，请上拉重新加载");
						break;

					default:
						break;
				}
			}
		});
	}
}
