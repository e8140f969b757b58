/*
 * A shared empty-state screen that shows an image and two texts taken from the launching Intent's
 * "i1", "t1" and "t2" extras, under a fixed title with a back button. It makes no requests, so
 * both network callbacks are empty.
 */
package com.calnovan.client.view.p2p;

import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

public class P2pEmptyAct extends NetWorkActivity {


	@ViewInject(R.id.iv_empty)  private ImageView iv_empty;
	@ViewInject(R.id.tv_t1) private TextView tv_t1;
	@ViewInject(R.id.tv_t2) private TextView tv_t2;
	
	/**
	 * 设置界面
	 * @return   当前界面ID
	 */
	@Override
	protected int setView() {
		return R.layout.p2p_activity_empty;
	}
	
	
	@Override
	protected void setupData() {
		setGLeft(true, R.drawable.top_nav_back);
		setGCenter(true, "产品详情");
		
		// Without an "i1" extra, the empty-record drawable is shown.
		int i1 = getIntent().getIntExtra("i1", R.drawable.p2p_empty_empty_record);
		iv_empty.setImageResource(i1);
        
        // A missing "t1" or "t2" extra gives null, which is passed straight to setText.
        String t1 = getIntent().getStringExtra("t1");
        tv_t1.setText(t1);

        String t2 = getIntent().getStringExtra("t2");
        tv_t2.setText(t2);

	}

	
	
	
	@Override
	protected <T> void onSuccess(String result, int where, T ret) {
	}

	
	
	@Override
	protected void onFailure(String result, int where) {
	}
}
