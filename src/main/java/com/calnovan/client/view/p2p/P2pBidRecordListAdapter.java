/*
 * Adapter that shows each investments entry of the base list as a row of four text fields: name,
 * invested amount, expected return and value date. getView inflates a row only when the list
 * offers no recycled view, fills a ViewHold through xUtils injection and stores it as the view's
 * tag, so a recycled row reuses its looked-up TextViews.
 */
package com.calnovan.client.view.p2p;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.bean.p2p.investments;

import unnamed.BaseListAdapter;

/**
 * 投标记录列表
 */
public class P2pBidRecordListAdapter extends BaseListAdapter<investments> {

	public P2pBidRecordListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.p2p_bid_record_item, null);
			holder = new ViewHold();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		investments bean = mList.get(position);
		holder.tv_t1.setText(bean.getName());
		holder.tv_t2.setText(bean.getInvestAmount());
		holder.tv_t3.setText(bean.getExpectedReturn());
		holder.tv_t4.setText(bean.getValueDate());

		return convertView;
	}

	class ViewHold {
		@ViewInject(R.id.tv_t1) TextView tv_t1;
		@ViewInject(R.id.tv_t2) TextView tv_t2;
		@ViewInject(R.id.tv_t3) TextView tv_t3;
		@ViewInject(R.id.tv_t4) TextView tv_t4;
	}
}
