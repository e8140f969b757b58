/*
 * Shows the detail of one announcement: its title, its time and a list of its entries, or an error
 * panel. The retry button asks BBSHelper.getFristData for the announcement whose id is held in
 * Constants.annInfo. The result comes back as a BBSMessage through EventBus, and onEvent then
 * reads the shared Constants.bbsInfo. The EventBus registration lasts from onCreate to onDestroy.
 * The RecyclerView here has no refresh or paging, so each successful load replaces the whole list.
 */
package com.calnovan.client.business.annuounment.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.annuounment.adapter.BBSListAdapter;
import com.calnovan.client.business.annuounment.bean.BBSMessage;
import com.calnovan.client.business.annuounment.bean.BBSRequest;
import com.calnovan.client.business.annuounment.modle.BBSHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BBSListFragment extends Fragment {
    private View rootView;
    private MainActivity rootActivity;
    private View view_loading, view_netError, view_context;
    private RecyclerView recyclerView;
    private Button btn_againnet;
    private Context context;
    private View btn_head_back;
    private BBSListAdapter adapter;
    /**
     * errorinfo holds the text of the error panel, which serves both the network case and the
     * no-entries case; name and time show the announcement title and its creation time.
     */
    private TextView errorinfo, name, time;
    private static final String TAG = "ehome" + BBSListFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootActivity = (MainActivity) getActivity();
        context = MainApplication.getInstance().getApplicationContext();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bbs_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        view_loading = rootView.findViewById(R.id.bbs_list_loading);
        view_netError = rootView.findViewById(R.id.bbs_list_neterror);
        view_context = rootView.findViewById(R.id.bbs_list_context);
        btn_againnet = (Button) rootView.findViewById(R.id.bbs_list_btn_Net);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bbs_list_list);
        btn_head_back = rootView.findViewById(R.id.bbs_list_head_back);
        errorinfo = (TextView) rootView.findViewById(R.id.bbs_list_errorinfo);
        name = (TextView) rootView.findViewById(R.id.bbs_list_name);
        time = (TextView) rootView.findViewById(R.id.bbs_list_time);
    }

    private void initData() {
        btn_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });
        btn_againnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Constants.annInfo is read at click time, so it must be non-null whenever the
                // retry button can be pressed.
                BBSHelper.getFristData(new BBSRequest(Constants.annInfo.getAfficheId()));
            }
        });
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; entries are set only when a code 1 event arrives.
        adapter = new BBSListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);

    }

    /**
     * code=1//有消息了
     * code=-1//网络问题
     * code=-2//没有公告信息了
     */


    public void onEvent(BBSMessage bbsMessage) {
        DebugLog.d("ehome", "bbslist:onevent,message:" + bbsMessage.getCode());
        // The codes match what BBSHelper posts: -1 for a failure, 1 with entries, -2 with no
        // entries.
        if (bbsMessage.getCode() == -1) {
            showNetError();
            errorinfo.setText("网络不通，请刷新数据");
        } else if (bbsMessage.getCode() == 1) {
            showContent();
            // Before posting code 1, BBSHelper has already checked that bbsInfo and its entry list
            // are non-null and non-empty, so no null checks are needed in this branch.
            adapter.setData(Constants.bbsInfo.getAfficheInfo());
            DebugLog.d("ehome", "标题：" + Constants.bbsInfo.getAfficheTitle());
            DebugLog.d("ehome", "时间：" + Constants.bbsInfo.getCreateTimeStr());
            name.setText(Constants.bbsInfo.getAfficheTitle());
            time.setText(Constants.bbsInfo.getCreateTimeStr());
        } else if (bbsMessage.getCode() == -2) {
            // The error panel is reused with a different message, so a retry is offered for an
            // announcement without entries as well.
            showNetError();
            // On -2, bbsInfo may be null, because BBSHelper stores getData even when it is null;
            // each field is checked first, and the header keeps its previous text when a field is
            // empty.
            if (Constants.bbsInfo != null && !TextUtils.isEmpty(Constants.bbsInfo.getAfficheTitle())) {
                name.setText(Constants.bbsInfo.getAfficheTitle());
            }
            if (Constants.bbsInfo != null && !TextUtils.isEmpty(Constants.bbsInfo.getCreateTimeStr())) {
                time.setText(Constants.bbsInfo.getCreateTimeStr());
            }
            errorinfo.setText("没有公告信息，请刷新数据");
        }
    }

    /**
     * After each of the three show methods, exactly one of the three panels is visible.
     */
    public void showLoading() {
        view_loading.setVisibility(View.VISIBLE);
        view_netError.setVisibility(View.GONE);
        view_context.setVisibility(View.GONE);
    }

    public void showNetError() {
        view_netError.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.GONE);
        view_context.setVisibility(View.GONE);
    }

    public void showContent() {
        view_context.setVisibility(View.VISIBLE);
        view_netError.setVisibility(View.GONE);
        view_loading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown again through a show/hide transaction, the fragment records bbsFragment
            // as the presenter's current fragment.
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().bbsFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
        }
    }
}
