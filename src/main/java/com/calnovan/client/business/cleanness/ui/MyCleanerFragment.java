/*
 * Loads the user's own cleaners page by page into the pullable list inherited from
 * CleanersFragment. onLoad sends the request, and the anonymous callback parses the JSON reply
 * with Gson. A REFRESH replaces the shown cleaners and a LOAD_MORE appends to them. Either way
 * listContainer is told the outcome so its pull indicator can finish. A parse exception, a null
 * result or data level, or an empty page all fall through to a failure report for the same load
 * type.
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

public final class MyCleanerFragment extends CleanersFragment {
    private static final String TAG = MyCleanerFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoad(final PullableListViewContainer.Type type, int pageNum, int pageSize) {
        // pageNum and pageSize go to the API unchanged, and the reply arrives later on the
        // callback.
        CleannessApi.getMyCleaners(getActivity(), pageNum, pageSize, new ResponseCallback() {
            @Override
            public void callback(String url, Object jsonObj, ResponseStatus status) {
                // The payload is cast to String before parsing, so the callback is expected to
                // deliver the raw JSON body as text.
                handleResponse(url, (String)jsonObj, status);
            }

            public void handleResponse(String url, String jsonObj, ResponseStatus status) {
                // The base ResponseCallback handling runs first, before this subclass parses the
                // body.
                super.callback(url, jsonObj, status);
                Gson gson = new Gson();
				try {
                    RequestCleanerListResult result = gson.fromJson(jsonObj, RequestCleanerListResult.class);
					if(result != null){
						CleanerList data = result.getData();
						if(data != null){
							@SuppressWarnings("unchecked")
				        	ArrayList<Cleaner> cleaners = (ArrayList<Cleaner>) data.getCleaner_list();
			                // An empty page counts as failure, so a LOAD_MORE that returns zero
			                // cleaners shows the "加载失败" message rather than success.
			                if (cleaners != null && !cleaners.isEmpty()) {
			                    switch (type) {
			                        case REFRESH:
			                            setCleaners(cleaners);
			                            listContainer.onLoadFinished(type, true, "刷新成功", "");
			                            break;
			                        case LOAD_MORE:
			                            appendCleaners(cleaners);
			                            listContainer.onLoadFinished(type, true, "加载成功", "");
			                            break;
			                    }
			                    // Returning here skips the failure report below, which only runs
			                    // when no usable cleaners were found.
			                    return;
			                }
						}
					}
				} catch (Exception e) {
					Logger.debug(TAG, "getMyCleaners()", e);
				}

                // Only REFRESH and LOAD_MORE are reported, and any other load type leaves the
                // container without a finish call.
                switch (type) {
                    case REFRESH:
                        listContainer.onLoadFinished(type, false, "刷新失败", "没有获取到数据，请下拉刷新重试");
                        break;
                    case LOAD_MORE:
                        listContainer.onLoadFinished(type, false, "加载失败", "没有获取到数据，请上拉重新加载");
                        break;
                }
            }
        });
    }
}
