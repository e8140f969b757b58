/*
 * Room picker that shows the keys passed in AUTHORICATION_ID as a list. When a row is tapped, it
 * returns that row's position under AddAuthorizationActivity.ID_RESULT with RESULT_OK and closes.
 * The caller resolves the position against the same list it sent, so both lists must stay in the
 * same order.
 */
package com.calnovan.client.business.guard.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.guard.adapter.AddAuthorizationIdAdapter;
import com.calnovan.client.business.guard.bean.MyAttestation;

import java.util.ArrayList;

public class AddAuthorizationIdListActivity extends BaseActivity {

    public static final String AUTHORICATION_ID = "authoricationId";
    private RecyclerView recyclerView;
    private AddAuthorizationIdAdapter adapter;
    private ArrayList<MyAttestation.DataEntity.Key> keyList;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_authorization_id_list);
        getContentView().showHeadView();
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        getContentView().setTitle("选择授权房屋");
        initView();
        initData();
    }

    private void initData() {
        intent = getIntent();
        if(intent != null){
            // The adapter is filled once from the incoming list, in the caller's order, so row
            // positions match the caller's indexes.
            keyList = intent.getParcelableArrayListExtra(AUTHORICATION_ID);
            adapter.append(keyList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_add_authorication_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddAuthorizationIdAdapter();
        recyclerView.setAdapter(adapter);
        // The result is written into the incoming intent that initData stores. This works because
        // initData runs right after initView and before any tap can occur.
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                intent.putExtra(AddAuthorizationActivity.ID_RESULT, position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
