/*
 * Repayment-plan list page: a pull-to-refresh list that setData fills with twenty generated items
 * and that grows by twenty more after each refresh. newInstance stores an int type in the
 * arguments under "type".
 */
package com.calnovan.client.view.p2p;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.BaseFrament;
import com.calnovan.client.bean.P2pRcvPayPlanHasPayItem;

import java.util.ArrayList;
import java.util.List;

public class P2pRcvPayPlanPayFragment extends BaseFrament {

    private static final String TAG_TYPE = "type";

    @ViewInject(R.id.ptr_list_frg_p2p_rcv_pay_plan_pay)
    private PullToRefreshListView mPtrListView;
    private P2pAdapter mAdapter;

    /**
     * The type goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static P2pRcvPayPlanPayFragment newInstance(int type){
        P2pRcvPayPlanPayFragment fragment = new P2pRcvPayPlanPayFragment();
        Bundle args = new Bundle();
        args.putInt(TAG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentId() {
        return R.layout.frg_p2p_rcv_pay_plan_pay;
    }

    /**
     * Each item's fields are built from the field name and the index, so index 3 gives "t1-->3"
     * through "t10-->3". addListsLast appends, so the list holds 20 items after setData and 40
     * after one refresh.
     */
    private void testData() {
        List<P2pRcvPayPlanHasPayItem> listT = new ArrayList<P2pRcvPayPlanHasPayItem>();
        for (int index=0; index<20; index++) {
            P2pRcvPayPlanHasPayItem item = new P2pRcvPayPlanHasPayItem();
            item.setT1("t1-->"+index);
            item.setT2("t2-->"+index);
            item.setT3("t3-->"+index);
            item.setT4("t4-->"+index);
            item.setT5("t5-->"+index);
            item.setT6("t6-->"+index);
            item.setT7("t7-->"+index);
            item.setT8("t8-->"+index);
            item.setT9("t9-->"+index);
            item.setT10("t10-->"+index);
            listT.add(item);
        }

        mAdapter.addListsLast(listT);
    }

    @Override
    protected void init() {

        // init creates the handler and the adapter before the listeners below that use them.
        mHandler = new Handler();

        mAdapter = new P2pAdapter(getActivity());

        mPtrListView.setAdapter(mAdapter);

        // PULL_FROM_END allows only pulling up from the bottom, so only onPullUpToRefresh is
        // reached through the gesture.
        mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mPtrListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });

        mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // After 200 ms the refresh indicator is cleared and another twenty items are
                // appended.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPtrListView.onRefreshComplete();
                        testData();
                    }
                }, 200L);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPtrListView.onRefreshComplete();
                        testData();
                    }
                }, 200L);
            }
        });
    }

    @Override
    protected <T> void onSuccess(String result, int where, T returnEntity) {

    }

    @Override
    protected void onSuccess(String result, int where) {

    }

    @Override
    protected void onFailure(String error, int where) {

    }

    @Override
    protected void setData() {
        // The first load, which gives the list its initial twenty items.
        testData();
    }
}
