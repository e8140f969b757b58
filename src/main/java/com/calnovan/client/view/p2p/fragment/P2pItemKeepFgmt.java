/*
 * Shows the keep text of a product detail screen. It is taken from a static field of
 * P2pItemDTLAct, or from the field of P2pItemDTLAct2 when that first field is null or empty. The
 * callbacks and setData are empty, so no request is sent.
 */
package com.calnovan.client.view.p2p.fragment;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.BaseFrament;
import com.calnovan.client.view.p2p.P2pItemDTLAct;
import com.calnovan.client.view.p2p.P2pItemDTLAct2;

public class P2pItemKeepFgmt extends BaseFrament {
	@ViewInject(R.id.tv_p2p_details)
	private TextView tv;

	@Override
	protected void init() {
		tv.setText(P2pItemDTLAct.tv_keep);
		// The text set by the branch below is the one that stays on screen.
		if (P2pItemDTLAct.tv_keep !=null && !"".equals(P2pItemDTLAct.tv_keep)) {
			tv.setText(P2pItemDTLAct.tv_keep);
		}else {
			tv.setText(P2pItemDTLAct2.tv_keep);
		}

	}

	@Override
	protected int getContentId() {
		return R.layout.fragment_pro_details;
	}

	@Override
	protected void onSuccess(String jsonString, int resultCode) {

	}

	@Override
	protected void onFailure(String jsonString, int resultCode) {

	}

	@Override
	protected void setData() {

	}

	@Override
	protected <T> void onSuccess(String jsonString, int resultCode,
			T H2oResponseError) {
		
	}

}
