/*
 * Shows a plain text page whose title comes from the "name" intent extra and whose body comes from
 * the "data" extra, with a back icon.
 */
package com.calnovan.client.view.p2p;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

public class P2pTextAct extends NetWorkActivity {
	@ViewInject(R.id.tv_content)
	private TextView tv;

	@Override
	protected int setView() {
		return R.layout.p2p_activity_rcvc;
	}

	@Override
	protected <T> void onSuccess(String result, int where, T ret) {
	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@Override
	protected void setupData() {
		setGCenter(true, this.getIntent().getStringExtra("name"));
		tv.setText(this.getIntent().getStringExtra("data"));
		setGLeft(true, R.drawable.back_icon);
	}

}
