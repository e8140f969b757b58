/*
 * Screen that shows the user's fund records as a list, one page at a time, each page appended to
 * the previous ones. setupData wires the pull-up gesture to loadPage and requests the first page
 * at once. onSuccess appends the returned rows and turns paging off once the server says no more
 * pages remain. The row adapter and its holder are inner classes that bind type, amount, creation
 * time and notes to four TextViews.
 */
package com.calnovan.client.view.p2p;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;
import com.calnovan.client.bean.p2p.FundRecordsBean;
import com.calnovan.client.bean.p2p.P2pUserBean;
import com.calnovan.client.bean.p2p.RecordsBean;
import com.calnovan.client.bean.p2p.header;

import unnamed.ApiRequestType;
import unnamed.BaseListAdapter;

/**
 * 资金记录
 */
public class p2pFundRecordActivity extends NetWorkActivity {
	/**
	 * Request tag passed to sendConnectionPOST and handed back as where in onSuccess, so the
	 * response can be routed to the list branch.
	 */
	private static final int LIST = 10;

	@ViewInject(R.id.m2o_list_info)
	private PullToRefreshListView listView;
	private FundRecordAdapter adapter;

	@Override
	protected int setView() {
		return R.layout.p2p_activity_fund_record;
	}

	@Override
	protected void setupData() {
		setGLeft(true, R.drawable.back_icon);
		setGCenter(true, "资金记录");

		// Only a pull at the bottom is offered, because each request appends the next page rather
		// than reloading the first.
		listView.setMode(Mode.PULL_FROM_END);
		adapter = new FundRecordAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadPage();
			}
		});
		loadPage();
	}

	private void loadPage() {
		header h = new header("user.fundRecords");
		P2pUserBean p2p = new P2pUserBean();
		// The page number comes from the rows already shown at 30 per page: 0 rows give page 1, 30
		// give page 2, 60 give page 3.
		p2p.setPageStart("" + (adapter.getCount() / 30 + 1));
		p2p.setPageSize("30");
		sendConnectionPOST(ApiRequestType.FUND_RECORDS, p2p, h, LIST, false, FundRecordsBean.class);
	}

	@Override
	protected <T> void onSuccess(String result, int where, T ret) {
		// The pull indicator is finished before the result is read, so it also stops for a null
		// result or an unknown tag.
		listView.onRefreshComplete();
		switch (where) {
		case LIST:
			FundRecordsBean bean = (FundRecordsBean) ret;
			// A pageMore of "0" disables the pull gesture, so no further pages are requested; a
			// null bean changes neither the mode nor the list.
			if (bean != null && "0".equals(bean.getPageMore())) {
				listView.setMode(Mode.DISABLED);
			}
			if (bean != null) {
				adapter.addLists(bean.getFundlist());
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		listView.onRefreshComplete();
	}

	/**
	 * Row adapter for RecordsBean entries, built the same way as the other list adapters: inflate
	 * once, then reuse the holder kept in the view's tag.
	 */
	class FundRecordAdapter extends BaseListAdapter<RecordsBean> {

		FundRecordAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.p2p_fund_record_item, null);
				holder = new ViewHold();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}

			RecordsBean bean = mList.get(position);
			holder.tv_t1.setText(bean.getType());
			holder.tv_t2.setText(bean.getAmount());
			holder.tv_t3.setText(bean.getCreateTime());
			holder.tv_t4.setText(bean.getNotes());

			return convertView;
		}
	}

	class ViewHold {
		@ViewInject(R.id.tv_t1) TextView tv_t1;
		@ViewInject(R.id.tv_t2) TextView tv_t2;
		@ViewInject(R.id.tv_t3) TextView tv_t3;
		@ViewInject(R.id.tv_t4) TextView tv_t4;
	}
}
