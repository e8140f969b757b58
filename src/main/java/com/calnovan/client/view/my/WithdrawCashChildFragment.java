/*
 * Shows one tagged list of withdrawal records in a pull-to-refresh list, fetching it one page at a
 * time. newInstance stores the tag in the arguments, onCreate reads it back, and onCreateView
 * builds the views before it starts the first load. loadRecords and its callback share pageNum and
 * maxPageNum: a pull down resets both and reloads page 1, while a pull up asks for whichever page
 * the last response set as next. The callback appends each page to recordList, and the row
 * renderer reads that list by position.
 */
package com.calnovan.client.view.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.bean.WidthCashBean;

import java.util.ArrayList;
import java.util.Date;

import unnamed.DateFormatter;
import unnamed.ItemRenderer;
import unnamed.LoadingDialog;
import unnamed.PagedListAdapter;
import unnamed.ApiRequest;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.WalletApi;

public class WithdrawCashChildFragment extends Fragment {

	private ViewFinder viewHelper;
	private String tag;

	private PullToRefreshListView pullListView;
	private ListView listView;
	private PagedListAdapter<WidthCashBean.WithdrawRecordList> adapter;
	private ArrayList<WidthCashBean.WithdrawRecordList> recordList;
	/**
	 * Next page to request, counted from 1; after each successful load it becomes the server's
	 * current page plus one.
	 */
	private int pageNum = 1;
	/**
	 * Page count from the last appended response, kept as text; while empty, no end-of-list check
	 * is made.
	 */
	private String maxPageNum = "";

	public static final WithdrawCashChildFragment newInstance(String tag) {
		WithdrawCashChildFragment withdrawCashChildFragment = new WithdrawCashChildFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		withdrawCashChildFragment.setArguments(bundle);
		return withdrawCashChildFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced directly, so the fragment must be created through
		// newInstance or otherwise given arguments.
		tag = this.getArguments().getString("tag");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.withdraw_cash_child, null);
		viewHelper = new ViewFinder(getActivity(), view);

		// Must run before loadRecords, because the response callback uses pullListView, recordList
		// and adapter.
		initViews();

		loadRecords();
		return view;
	}

	/**
	 * 加载提现记录（当前页）
	 */
	private void loadRecords() {
		final LoadingDialog loadingDialog = LoadingDialog
				.show(getActivity());
		loadingDialog.setCanceledOnTouchOutside(true);

		ApiRequest<WidthCashBean> request = WalletApi
				.withdrawRecords("" + pageNum, tag);
		request.setCallback(new ResponseCallback() {

			public void onResponse(String url, WidthCashBean object,
					ResponseStatus status) {
				loadingDialog.cancel();
				// The dialog and the refresh indicator are dismissed before any early return, so
				// an aborted, empty or non-200 response still ends the spinner.
				pullListView.onRefreshComplete();
				if (getAbort()) {
					return;
				}

				if (object == null) {
					return;
				}

				if (status.getCode() == 200) {
					// A page-1 response replaces the list instead of appending to it.
					if (pageNum == 1) {// 刷新
						recordList.clear();
						adapter.clearItems();
					}
					// Worked case: after a response with currentPageNum "3" and maxPageNum "3",
					// pageNum is 4. The next pull up requests page 4, reaches this check, shows
					// the all-loaded toast and appends nothing.
					if (!TextUtils.isEmpty(maxPageNum)
							&& !"".equals(maxPageNum)) {
						int maxPage = Integer.parseInt(maxPageNum);
						if (pageNum > maxPage) {
							ToastUtil.show(getActivity(), "已加载全部");
							return;
						}
					}
					recordList.addAll(object.data.withdrawRecordList);
					adapter.setItems(recordList);
					adapter.notifyDataSetChanged();

					// 页码增加，向后翻页
					String currentPageNum = object.data.currentPageNum;
					maxPageNum = object.data.maxPageNum;
					if (!TextUtils.isEmpty(currentPageNum)) {
						pageNum = Integer.parseInt(currentPageNum) + 1;
					}
				}

			}

			@Override
			public void callback(String url, Object response, ResponseStatus status) {
				onResponse(url, (WidthCashBean) response, status);

			}
		});
		request.execute(viewHelper, new long[] { -1L });

	}

	private void initViews() {
		recordList = new ArrayList<WidthCashBean.WithdrawRecordList>();

		pullListView = (PullToRefreshListView) viewHelper.id(R.id.fragment_history_recodes)
				.getView();
		listView = pullListView.getRefreshableView();

		adapter = new PagedListAdapter<WidthCashBean.WithdrawRecordList>(
				getActivity(), listView, R.layout.item_withdraw_cash_child,
				new ItemRenderer<WidthCashBean.WithdrawRecordList>() {

					@Override
					public String itemKey(WidthCashBean.WithdrawRecordList itemInfo) {
						return null;
					}

					@Override
					public void renderItem(ViewFinder viewHolder,
							WidthCashBean.WithdrawRecordList itemInfo,
							int position, View convertView, ViewGroup parent) {
						// Reads from recordList rather than itemInfo, so recordList must hold the
						// same items in the same order as the adapter.
						WidthCashBean.WithdrawRecordList records = recordList
								.get(position);
						viewHolder.id(R.id.wxyeily_status).text(records.statusDes);

						String cmttime = records.withdrawDate;

						if (!TextUtils.isEmpty(cmttime)) {
							// withdrawDate holds epoch milliseconds as text. When it is empty, the
							// time view is left unset.
							long ll = Long.parseLong(cmttime);
							Date date = new Date(ll);
							String all = DateFormatter.formatDate(date);
							viewHolder.id(R.id.item_my_wallet_list1_tv3).text(all);
						}

						viewHolder.id(R.id.item_my_wallet_list1_tv1).text(
								records.withdrawAmount + "元");

					}
				});

		listView.setAdapter(adapter);

		// BOTH enables pull down, which reloads from page 1, and pull up, which loads the next
		// page.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing maxPageNum as well keeps an old page count from blocking the
						// page-1 reload.
						pageNum = 1;
						maxPageNum = "";
						loadRecords();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadRecords();
					}
				});

	}

}
