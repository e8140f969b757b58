/*
 * Static attestation screen: shows the activity_no_attestation layout under a 认证 header with the
 * right button hidden, and registers no click handlers.
 */
package com.calnovan.client.business.guard.view;

import android.os.Bundle;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;

public class NoAttestationActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_no_attestation);
        getContentView().showHeadView();
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        getContentView().setTitle("认证");
    }
}
