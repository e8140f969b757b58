/*
 * Lists user-management records of one type and status in a pull-to-refresh list, fetched from the
 * apartment API one page at a time. newInstance packs type and status into the arguments, onCreate
 * reads them back, and onCreateView builds the list and starts the first load. loadData and its
 * callback share pageNum and maxPage: each successful page moves pageNum forward, pull-up asks for
 * the next page, and both pull-down and an OK result from the status screen reset paging and
 * reload. Tapping a row opens UserManagerStatusActivity for that record.
 */
package com.calnovan.client.view.apartment.tenement;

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
import com.calnovan.client.bean.apartment.UserManager;
import com.calnovan.client.bean.apartment.UserManagerList;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.UserManagerAdapter;
import unnamed.ViewFinder;

public class UserManagerChildListFragment extends Fragment {
	private ViewFinder viewFinder;
	private String type;
	private String status;
	private UserManagerAdapter adapter;
	private ArrayList<UserManager> userManagers;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private int pageNum = 1;
	/**
	 * Empty until the first successful response, so the callback's last-page check is skipped on
	 * the first load.
	 */
	private String maxPage = "";

	public static final UserManagerChildListFragment newInstance(String type,
			String status) {
		UserManagerChildListFragment listFragment = new UserManagerChildListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_manager_list, null);
		viewFinder = new ViewFinder(getActivity(), view);
		// The view can be rebuilt while the fragment lives on, and initView makes a fresh empty
		// list, so paging restarts from page 1.
		pageNum = 1;
		maxPage = "";
		initView();
		loadData();
		return view;
	}

	private void loadData() {
		final LoadingDialog loadingDialog = LoadingDialog
				.show(getActivity());
		loadingDialog.setCanceledOnTouchOutside(true);
		ApiRequest<UserManagerList> request = ApartmentApi.getUserManagerList(type,
				status, pageNum + "");
		request.setCallback(new ResponseCallback<UserManagerList>() {

			@Override
			public void callback(String url, UserManagerList object,
					ResponseStatus status) {
				// The refresh spinner and the loading dialog are closed on every response, whether
				// it succeeded or not.
				refreshListView.onRefreshComplete();
				loadingDialog.cancel();
				if (!getAbort() && object != null
						&& status.getCode() == 200) {
					// Page 1 replaces the list, so a pull-down refresh does not append the same
					// rows twice.
					if (pageNum == 1) {
						userManagers.clear();
					}
					// Example: after the last page of maxPage "3", pageNum is 4; the next pull-up
					// requests page 4, then 4 > 3 shows the toast and returns without appending
					// anything.
					if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)) {
						int m = Integer.parseInt(maxPage);
						if (pageNum > m) {
							ToastUtil.show(getActivity(), "已加载全部");
							return;
						}
					}

					ArrayList<UserManager> content = object.result.content;
					userManagers.addAll(content);
					adapter.notifyDataSetChanged();
					String pageNum2 = object.result.pageNum;
					maxPage = object.result.maxPage;

					// The next request asks for the page after the one the server reports; if that
					// field is empty, pageNum keeps its value.
					if (!TextUtils.isEmpty(pageNum2)) {
						pageNum = (Integer.parseInt(pageNum2)) + 1;
					}
				}
			}
		});
		request.execute(viewFinder, new long[]{-1L});
	}

	private void initView() {
		userManagers = new ArrayList<>();
		refreshListView = (PullToRefreshListView) viewFinder.find(R.id.pLV).getView();
		listView = refreshListView.getRefreshableView();
		adapter = new UserManagerAdapter(getActivity(), userManagers, type,
				status);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						UserManagerStatusActivity.class);
				// position 0 is the pull-to-refresh header
				intent.putExtra("bean",
						(Serializable) userManagers.get(arg2 - 1));
				intent.putExtra("type", type);
				intent.putExtra("tag", "manager");
				// Started through the activity with request code 100, so the result reaches the
				// hosting activity; onActivityResult below acts on it only when it is passed down
				// to this fragment.
				getActivity()
						.startActivityForResult(intent, 100);
			}
		});
		// BOTH enables pull-down, which restarts at page 1, and pull-up, which requests whatever
		// pageNum the last success left.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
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
		// Code 100 with RESULT_OK means the status screen changed an entry, so the list reloads
		// from page 1 with maxPage forgotten.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			pageNum = 1;
			maxPage = "";
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
