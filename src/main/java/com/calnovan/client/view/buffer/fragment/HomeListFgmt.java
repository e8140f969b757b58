/*
 * Shows a paged list of property audit records for a house type and audit status given at
 * creation, and opens the review screen for a tapped row. loadData requests page number page and
 * clears the list when page is 1. It then appends the returned records, moves page to the server's
 * pageNum plus one and keeps maxPage from the same reply. onCreateView, pull-down and a RESULT_OK
 * from the review screen restart at page 1, while pull-up continues from the stored page.
 */
package com.calnovan.client.view.buffer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.PropertyAuditList;
import com.calnovan.client.bean.apartment.PropertyAuditList.PropertyAudit;
import com.calnovan.client.view.buffer.HomeExamineAct;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.HomeListAdapter;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 审核列表
 */
public class HomeListFgmt extends Fragment {

	// 列表项
	private ArrayList<PropertyAudit> items;

	/**
	 * Both come from the arguments written by newInstance. Its title parameter is stored under
	 * "type" and used as the house type.
	 */
	private String type; // 房屋类型
	private String status; // 房屋状态

	public static final HomeListFgmt newInstance(String title, String status) {
		HomeListFgmt listFragment = new HomeListFgmt();
		Bundle bundle = new Bundle();
		bundle.putString("type", title);
		bundle.putString("status", status);
		listFragment.setArguments(bundle);
		return listFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getString("type");
		status = getArguments().getString("status");
	}

	/** 适配器 */
	private HomeListAdapter adapter;
	/** 分页控制 */
	private int page = 1;
	/**
	 * Empty until the first reply arrives. After that, a page number past this value is treated as
	 * the end of the list.
	 */
	private String maxPage = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_recommend_one_list_view,
				null);

		finder = new ViewFinder(getActivity(), view);
		// Reset here so each new view starts from page 1, even if this fragment object kept paging
		// values from an earlier view.
		page = 1;
		maxPage = "";

		initViews();
		loadData();
		return view;
	}

	/** Finder */
	private ViewFinder finder;

	private PullToRefreshListView refreshList;

	private ListView listView;

	private void loadData() {
		final LoadingDialog loadingDialog = LoadingDialog
				.create(getActivity());
		loadingDialog.setCanceledOnTouchOutside(true);
		ApiRequest<PropertyAuditList> request = ApartmentApi
				.listPropertyAudits(type, status, "" + page);
		request.enqueue(new ResponseCallback() {
			@Override
			public void callback(String url, Object response,
					ResponseStatus responseStatus) {
				handleResponse(url, (PropertyAuditList) response, responseStatus);
			}

			public void handleResponse(String url, PropertyAuditList response,
					ResponseStatus responseStatus) {
				// The pull indicator and loading dialog are stopped before the abort check, so
				// they close even when the reply is dropped.
				refreshList.onRefreshComplete();
				loadingDialog.cancel();
				if (getAbort()) {
				} else {
					if (response != null
							&& responseStatus.getStatusCode() == 200) {
						// Page 1 means a fresh load, so the old rows are removed before the new
						// ones are added.
						if (page == 1) {
							items.clear();
						}

						// Example: after a reply with pageNum "3" and maxPage "3", page becomes 4.
						// The next pull-up still sends a request, and this check then shows
						// "已加载全部" and returns without adding rows.
						if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)) {
							int m = Integer.parseInt(maxPage);
							if (page > m) {
								ToastUtil.show(getActivity(), "已加载全部");
								return;
							}
						}

						ArrayList<PropertyAudit> content = response.result.content;
						items.addAll(content);
						adapter.notifyDataSetChanged();

						String pageNum = response.result.pageNum;
						maxPage = response.result.maxPage;
						// An empty pageNum leaves page unchanged, so the next pull-up requests the
						// same page again.
						if (!TextUtils.isEmpty(pageNum)) {
							page = Integer.parseInt(pageNum);
							page += 1;
						}
					}
				}
			}
		});
		request.execute(finder, new long[] { -1L });
	}

	private void initViews() {
		items = new ArrayList<PropertyAudit>();
		refreshList = (PullToRefreshListView) finder
				.find(R.id.list_0615_home_one).getView();
		listView = refreshList.getRefreshableView();
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new HomeListAdapter(getActivity(), items, type,status);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						HomeExamineAct.class);
				// The position is offset by one because the pull-to-refresh list puts its header
				// row at position 0 of the wrapped ListView.
				intent.putExtra("bean",
						(Serializable) items.get(arg2 - 1));
				intent.putExtra("type",type);
				startActivityForResult(intent, 1);
			}
		});
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				maxPage = "";
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any RESULT_OK reloads the list from page 1.
		if(resultCode==Activity.RESULT_OK){
			page = 1;
			maxPage = "";
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
