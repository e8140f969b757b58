/*
 * Shows the paged announcement list and switches between its loading, error, empty and content
 * panels. Pull-to-refresh and the retry button request page "1" through AnnuounmentHelper.
 * Scrolling to the end advances currentPager and requests the next page until totalPager is
 * passed. Results come back as AnnuounmentMessage events through EventBus, and onEvent reads the
 * page from the shared Constants.annListResponse: a first load replaces the adapter contents and a
 * load-more appends to them. The fragment registers on EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.calnovan.client.business.annuounment.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.annuounment.adapter.AnnuounmentListAdapter;
import com.calnovan.client.business.annuounment.bean.AnnuounmentMessage;
import com.calnovan.client.business.annuounment.bean.AnnuounmentRequest;
import com.calnovan.client.business.annuounment.modle.AnnuounmentHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AnnuounmentListFragment extends Fragment {

    private View rootView;
    private MainActivity rootActivity;
    private View view_loading, view_netError, view_noContent;
    private XRecyclerView recyclerView;
    private Button btn_againnet;
    private Context context;
    private View btn_head_back;
    private AnnuounmentListAdapter adapter;
    /**
     * 当前页，总页数
     */
    public int currentPager = 1, totalPager = 1;
    private static final String TAG = "ehome" + AnnuounmentListFragment.class.getName();
    /**
     * Kept as a field so that refreshData can attach it again and call onRefresh directly.
     */
    private XRecyclerView.LoadingListener loadingListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootActivity = (MainActivity) getActivity();
        context = MainApplication.getInstance().getApplicationContext();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_announcement_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because the click listeners and the recycler setup
        // use the views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.announcement_list_list);
        view_loading = rootView.findViewById(R.id.announcement_list_loading);
        view_netError = rootView.findViewById(R.id.announcement_list_neterror);
        view_noContent = rootView.findViewById(R.id.announcement_list_nocontent);
        btn_againnet = (Button) rootView.findViewById(R.id.announcement_list_btn_Net);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.announcement_list_list);
        btn_head_back = rootView.findViewById(R.id.announcement_list_head_back);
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
                AnnuounmentHelper.getFristData(new AnnuounmentRequest("1"));
            }
        });
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Starts empty; rows are filled only by onEvent when a first-page or load-more result
        // arrives.
        adapter = new AnnuounmentListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        loadingListener = new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //首次加载
                showLoading();
                AnnuounmentHelper.getFristData(new AnnuounmentRequest("1"));
            }

            @Override
            public void onLoadMore() {
                //加载更多
                currentPager++;
                DebugLog.d("ehome", "公告列表加载更多请求第：:" + currentPager + "页数据");
                // Past the last page, nothing is requested, and loadMoreComplete ends the
                // load-more state that the scroll started.
                if (currentPager > totalPager) {//最后一页了还来加载,提示没有更多数据
                    Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    recyclerView.loadMoreComplete();
                    return;
                }
                AnnuounmentHelper.onLoadMore(new AnnuounmentRequest(String.valueOf(currentPager)));
            }
        };
        recyclerView.setLoadingListener(loadingListener);
    }

    public void refreshData() {
        recyclerView.setLoadingListener(loadingListener);
        // Runs the same path as a pull-down refresh: the loading panel is shown and page 1 is
        // requested, and the result arrives later through onEvent.
        loadingListener.onRefresh();//手动加载数据
    }

    public void cleanData() {
        // Resets paging and swaps in an empty adapter, so rows from an earlier load never mix with
        // a new first page.
        currentPager = 1;
        totalPager = 1;
        adapter = new AnnuounmentListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.cleanState();
    }

    /**
     * code=-1//网络问题
     * code=1//首次加载数据接收正常
     * code=-2//首次加载没有数据
     * code=-3//加载更多出问题
     * code=-4//加载更多,分页有问题，可能是数据丢失
     * code=3//加载更多接收正常
     */

    public void onEvent(AnnuounmentMessage annuounmentMessage) {
        DebugLog.d("ehome", "annlist:onevent,message:" + annuounmentMessage.getCode());
        // Each branch ends the XRecyclerView state that started the request: refreshComplete for
        // the first-load outcomes (-1, 1, -2) and loadMoreComplete for the load-more outcomes (-3,
        // -4, 3).
        if (annuounmentMessage.getCode() == -1) {
            currentPager = 1;
            totalPager = 1;
            showNetError();
            cleanData();
            recyclerView.refreshComplete();
        } else if (annuounmentMessage.getCode() == 1) {//首次加载
            // cleanData runs first, and then totalPager is taken from the response. For example, a
            // response with 5 total pages lets load-more request pages 2 through 5.
            cleanData();
            currentPager = 1;//首次加载数据
            totalPager = Constants.annListResponse.getData().getTotalPages();
            DebugLog.d("ehome", "公告列表首次加载湖区总页数:" + totalPager);
            DebugLog.d("ehome", "公告列表接受到的数据量:" + Constants.annListResponse.getData().getDataPerPage().size());
            // Relies on Constants.annListResponse holding the page that this event reports when
            // the event arrives.
            adapter.setData(Constants.annListResponse.getData().getDataPerPage());
            DebugLog.d("ehome", "公告列表首次加载刷新数据总页数:" + totalPager + "当前页数:" + currentPager);
            showContent();
            recyclerView.refreshComplete();
        } else if (annuounmentMessage.getCode() == -2) {
            cleanData();
            currentPager = 1;
            totalPager = 1;
            showNoContent();
            recyclerView.refreshComplete();
        } else if (annuounmentMessage.getCode() == -3) {//加载更多出问题,
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again; the guard keeps the page at 1 or above.
            if (currentPager > 1) {
                currentPager--;
            }
            recyclerView.loadMoreComplete();
        } else if (annuounmentMessage.getCode() == -4) {//加载更多分页有问题，数据不对了
            recyclerView.loadMoreComplete();
        } else if (annuounmentMessage.getCode() == 3) {//加载更多数据OK的
            DebugLog.d("ehome", "公告列表加载更多接受到的数据量:" + Constants.annListResponse.getData().getDataPerPage().size());
            DebugLog.d("ehome", "公告列表加载更多刷新数据总页数:" + totalPager + "当前页数:" + currentPager);
            recyclerView.loadMoreComplete();
            // Appends to the rows already shown, unlike the first-load branch, where setData fills
            // a freshly emptied adapter.
            adapter.addData(Constants.annListResponse.getData().getDataPerPage());
        }
    }

    /**
     * After each of the four show methods, exactly one of the four panels is visible.
     */
    public void showLoading() {
        view_loading.setVisibility(View.VISIBLE);
        view_netError.setVisibility(View.GONE);
        view_noContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showNetError() {
        view_netError.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.GONE);
        view_noContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showNoContent() {
        view_noContent.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        view_netError.setVisibility(View.GONE);
        view_loading.setVisibility(View.GONE);
    }

    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        view_noContent.setVisibility(View.GONE);
        view_netError.setVisibility(View.GONE);
        view_loading.setVisibility(View.GONE);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires when the fragment is shown or hidden through a
        // FragmentTransaction; on becoming visible, the fragment records annuounmentFragment as
        // the presenter's current fragment.
        if (!hidden) {
            DebugLog.d("ehome", "公告列表点亮总页数:" + totalPager + "当前页数:" + currentPager);
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().annuounmentFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
        }
    }
}
