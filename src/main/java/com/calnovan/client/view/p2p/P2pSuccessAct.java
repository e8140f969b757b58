/*
 * Shows the investment-success screen: a fixed title, a back icon and a body text taken from the
 * "data" intent extra. The finish button leaves through the application's finishActivities rather
 * than finishing only this activity.
 */
package com.calnovan.client.view.p2p;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

/**
 * 投资成功界面
 */
public class P2pSuccessAct extends NetWorkActivity {

	@ViewInject(R.id.tv)
	private TextView tv;

	@Override
	protected int setView() {
		return R.layout.p2p_activity_fngs;
	}

	@Override
	protected <T> void onSuccess(String result, int where, T ret) {
	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@OnClick(R.id.finish)
	public void fininsh(View v) {
		// 完成
		((MainApplication) getApplication()).finishActivities();

	}

	@Override
	protected void setupData() {
		setGCenter(true, "投资成功");

		// If the launching intent has no "data" extra, getStringExtra returns null and the view
		// shows nothing.
		tv.setText(this.getIntent().getStringExtra("data"));

		setGLeft(true, R.drawable.back_icon);

	}

}
