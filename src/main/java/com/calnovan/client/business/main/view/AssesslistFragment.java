/*
 * Shows the ratings for one order: a loading panel, an error panel with a retry button, and a
 * content panel with two rating bars and a list of comments per item. A caller passes an order ID
 * to setOrderID, which shows the loading panel and sends an AssesslistRequest through
 * AssessListHelper. The result arrives later as an AssessListMessage on EventBus, and onEvent
 * picks the panel from its code. The fragment stays registered with EventBus from onCreate to
 * onDestroy, and the retry button repeats the request with the stored order ID.
 */
package com.calnovan.client.business.main.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.adapter.AssessListAdapter;
import com.calnovan.client.business.main.bean.AssessListMessage;
import com.calnovan.client.business.main.bean.AssesslistRequest;
import com.calnovan.client.business.main.model.AssessListHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

public class AssesslistFragment extends Fragment {


    private static final String TAG = "ehome" + AssesslistFragment.class.getName();

    private View rootView;
    private MainActivity rootActivity;

    private View view_loading, view_netError, view_content;
    private Button btn_net;
    private TextView error_info;
    private RatingBar rating_peisong, rating_fuwu;
    private RecyclerView recyclerView;
    private AssessListAdapter adapter;
    /**
     * Kept from the last setOrderID call so the retry button can resend the same request; it stays
     * null until setOrderID runs.
     */
    private String orderID;
    private View view_back;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootActivity = (MainActivity) getActivity();
        // Registered here and unregistered in onDestroy, so results posted while the fragment
        // exists reach onEvent even while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_assesslist, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before setViewData, because setViewData attaches the list adapter and
        // click listeners to the views that initView finds.
        initView();
        setViewData();
    }

    private void initView() {
        view_loading = rootView.findViewById(R.id.assesslist_view_loading);
        view_netError = rootView.findViewById(R.id.assesslist_view_neterror);
        view_content = rootView.findViewById(R.id.assesslist_view_content);
        btn_net = (Button) rootView.findViewById(R.id.assesslist_view_btn_net);
        error_info = (TextView) rootView.findViewById(R.id.assesslist_notnet_text);
        view_back=rootView.findViewById(R.id.assessList_back);

        rating_peisong = (RatingBar) rootView.findViewById(R.id.assesslist_rating_1);
        rating_fuwu = (RatingBar) rootView.findViewById(R.id.assesslist_rating_2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.assesslist_rating_list);
    }

    private void setViewData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AssessListAdapter();
        recyclerView.setAdapter(adapter);

        // Retry resets the panels to the loading state and sends the same request again; the
        // answer comes back through onEvent.
        btn_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                showNetError(false);
                showContent(false);
                AssessListHelper.lookAssess(new AssesslistRequest(orderID));
            }
        });

        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });
    }


    /**
     * Handles three result codes: -1 shows the error panel with a network message, 1 shows the
     * content, and -2 shows the error panel with a no-data message. Any other code leaves the
     * screen as it is. The message carries only the code, so the rating data is read from the
     * shared Constants.assessListResponse.
     */
    public void onEvent(AssessListMessage message) {
        DebugLog.d("ehome", "assesslist:onevent,message:" + message.getCode());
        if (message.code == -1) {
            showLoading(false);
            showNetError(true);
            setErrorInfo("网络不通，请刷新数据");
            showContent(false);
            return;
        }
        if (message.code == 1) {
            showLoading(false);
            showNetError(false);
            showContent(true);
            // Scores arrive as strings and are parsed as whole numbers, so "4" sets the bar to
            // four stars.
            rating_peisong.setRating(Integer.parseInt(Constants.assessListResponse.getData().getDeliverSpeedScore()));
            rating_fuwu.setRating(Integer.parseInt(Constants.assessListResponse.getData().getServiceScore()));
            adapter.setData(Constants.assessListResponse.getData().getGoodsCommentList());
            return;
        }
        if (message.code == -2) {
            showLoading(false);
            showNetError(true);
            showContent(false);
            setErrorInfo("没有数据!");
            return;
        }
    }


    /**
     * Each show method does nothing while its view is still null, which covers a setOrderID call
     * made before initView has run.
     */
    private void showLoading(boolean isShow) {
        if (view_loading != null) {
            if (isShow) {
                view_loading.setVisibility(View.VISIBLE);
            } else {
                view_loading.setVisibility(View.GONE);
            }
        }
    }

    private void showNetError(boolean isShow) {
        if (view_netError != null) {
            if (isShow) {
                view_netError.setVisibility(View.VISIBLE);
            } else {
                view_netError.setVisibility(View.GONE);
            }
        }
    }

    private void showContent(boolean isShow) {
        if (view_content != null) {
            if (isShow) {
                view_content.setVisibility(View.VISIBLE);
            } else {
                view_content.setVisibility(View.GONE);
            }
        }
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
        // Switches to the loading panel before the request, so progress shows until onEvent
        // receives the result.
        showLoading(true);
        showNetError(false);
        showContent(false);
        AssessListHelper.lookAssess(new AssesslistRequest(orderID));

    }

    private void setErrorInfo(String info) {
        if (error_info != null) {
            error_info.setText(info);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment becomes visible again, it records itself as the current fragment
            // in MainPersenter.
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().assessListFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
        }
    }
}
