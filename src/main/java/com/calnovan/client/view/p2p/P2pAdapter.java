/*
 * Fills each row of a list of pay-plan items with the item's six text getters. It uses the
 * view-holder pattern: a row layout is inflated only when no recycled view is given, its six
 * TextViews are injected once by xUtils from their @ViewInject ids, and the holder is kept in the
 * view's tag for reuse.
 */
package com.calnovan.client.view.p2p;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.bean.P2pRcvPayPlanHasPayItem;

import unnamed.BaseListAdapter;

public class P2pAdapter extends BaseListAdapter<P2pRcvPayPlanHasPayItem> {

	public P2pAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.p2p_activity_detail_listview_item, null);
			holder = new ViewHold();
			// Inject runs once per inflated row, so recycled rows skip the view lookups.
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else {
			// A recycled view's tag must be the ViewHold stored when that view was inflated.
			holder = (ViewHold)convertView.getTag();
		}

		// mList and mContext come from BaseListAdapter, and position must be a valid index into
		// mList.
		P2pRcvPayPlanHasPayItem bean = mList.get(position);
		holder.tv_t1.setText(bean.getT1());
		holder.tv_t2.setText(bean.getT2());
		holder.tv_t3.setText(bean.getT3());
		holder.tv_t4.setText(bean.getT4());
		holder.tv_t5.setText(bean.getT5());
		holder.tv_t6.setText(bean.getT6());


		return convertView;
	}

	class ViewHold{
		@ViewInject(R.id.tv_t1)  TextView  tv_t1 ;
		@ViewInject(R.id.tv_t2)  TextView  tv_t2;
		@ViewInject(R.id.tv_t3)  TextView  tv_t3;
		@ViewInject(R.id.tv_t4)  TextView  tv_t4;
		@ViewInject(R.id.tv_t5)  TextView  tv_t5;
		@ViewInject(R.id.tv_t6)  TextView  tv_t6;
	}
}
