/*
 * Shown to users without a fund custody account; its single button replaces this screen with
 * P2pBindIdentityActivity, and because it sends no requests its result hooks are empty.
 */
package com.calnovan.client.view.p2p.CashValue.activity;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

public class P2pNotOpenFundActivity extends NetWorkActivity {

    @Override
    protected int setView() {
        return R.layout.activity_not_open_fund;
    }

    @Override
    protected void setupData() {
        setGLeft(true, R.drawable.btn_back_variant_back);
        setGCenter(true, "资金托管账户");
    }

    @OnClick(R.id.openFund)
    public void openBindIdentity(View view) {
        // finish() removes this screen, so pressing back on the identity form skips it.
        Intent intent = new Intent(mContext, P2pBindIdentityActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected <T> void onSuccess(String result, int where, T ret) {

    }

    @Override
    protected void onFailure(String result, int where) {

    }

}
