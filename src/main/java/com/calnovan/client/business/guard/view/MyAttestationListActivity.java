/*
 * Shows the user's attestation keys in a RecyclerView. onCreate builds the list, then creates the
 * presenter and requests the list with the argument "0", and setMyAttestationList appends whatever
 * arrives to the adapter. The header right button, hidden at start, opens AttestationActivity when
 * tapped.
 */
package com.calnovan.client.business.guard.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.guard.adapter.MyAttestatinoAdapter;
import com.calnovan.client.business.guard.bean.MyAttestation;
import com.calnovan.client.business.guard.presenter.IMyAttestationPresenter;
import com.calnovan.client.business.guard.presenter.IMyAttestationPresenterImpl;

import java.util.List;

/**
 * 我的认证
 */

public class MyAttestationListActivity extends BaseActivity implements MyAttestationView , View.OnClickListener{

    private RecyclerView recyclerView;
    private MyAttestatinoAdapter adapter;
    private IMyAttestationPresenter myAttestationPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_my_attestation_list);
        getContentView().showHeadView();
        getContentView().setTitle("我的认证");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        initView();
        initData();
    }

    private void initData() {
        myAttestationPresenter = new IMyAttestationPresenterImpl(this);
        // Requested once, from onCreate only, so the list is not refreshed when the user returns
        // to this screen.
        myAttestationPresenter.getMyAttestationList("0");
    }

    private void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.rv_my_attestation);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAttestatinoAdapter();
        recyclerView.setAdapter(adapter);
        getContentView().getRightBtn().setOnClickListener(this);
    }

    @Override
    public void setMyAttestationList(MyAttestation.DataEntity dataEntity) {
        // Rows are appended, never replaced, so each call adds to what is already shown; a null
        // entity or a null or empty key list changes nothing.
        if(dataEntity != null ){
            List<MyAttestation.DataEntity.Key> list = dataEntity.getKeys();
            if(list != null && !list.isEmpty()){
                adapter.append(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showFailMsg(String code, String msg) {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.base_activity_head_right_btn:
                startActivity(new Intent(MyAttestationListActivity.this , AttestationActivity.class));
                break;
        }
    }
}
