/*
 * Lists P2P items and opens a different detail, status or record screen for each tapped row,
 * picked by the row position modulo seven. The buttons on each row set no per-row data on the
 * launched intent, so which screen opens depends only on position. The item list comes from
 * P2pListAdapter built in setupData, and the cancel button closes the screen.
 */
package com.calnovan.client.view.p2p;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

import unnamed.P2pListAdapter;

public class P2pSearchAct extends NetWorkActivity {

	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;
	private P2pListAdapter adapter;

	@Override
	protected int setView() {
		return R.layout.p2p_activity_search;
	}

	@Override
	protected <T> void onSuccess(String result, int where, T ret) {

	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@Override
	protected void setupData() {
		adapter = new P2pListAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Seven cases repeat down the list: position 9 gives 9 % 7 = 2, so the tenth row
				// opens P2pEmptyAct with the status-4 image and the "该标已流标" text.
				switch (position % 7) {
				case 0:
					Intent ii = new Intent(mContext, P2pItemDTLAct2.class);
					startActivity(ii);
					break;
				case 1:
					Intent it_1 = new Intent(mContext, P2pItemDTLAct.class);
					startActivity(it_1);
					break;
				case 2:
					// 流标状态
					Intent it_2 = new Intent(mContext, P2pEmptyAct.class);
					// P2pEmptyAct receives an image resource under "i1" and text lines under "t1"
					// and, for the full case, "t2".
					it_2.putExtra("i1", R.drawable.p2p_status_4);
					it_2.putExtra("t1", "该标已流标");
					startActivity(it_2);
					break;
				case 3:
					// 满标状态
					Intent it_3 = new Intent(mContext, P2pEmptyAct.class);
					it_3.putExtra("i1", R.drawable.p2p_status_5);
					it_3.putExtra("t1", "该标已满标");
					it_3.putExtra("t2", "产品详情仅对改标投资人开放");
					startActivity(it_3);
					break;
				case 4:
					// 投标记录
					Intent it_4 = new Intent(mContext, P2pBidRecordActivity.class);
					startActivity(it_4);
					break;
				case 5:
					// 资金记录
					Intent it_5 = new Intent(mContext, p2pFundRecordActivity.class);
					startActivity(it_5);
					break;
				case 6:
					// 回款计划
					Intent it_6 = new Intent(mContext, P2pRcvPayPlanActivity.class);
					startActivity(it_6);
					break;
				default:
					break;
				}
			}

		});
		testData();
	}

	@OnClick(R.id.concel)
	public void concel(View v) {
		finish();
	}

	private void testData() {

	}

}
