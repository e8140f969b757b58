/*
 * Shows one category's products in a two-column staggered list that can be sorted by popularity or
 * by price and paged by scrolling. The hot, price and retry clicks and the list's load-more
 * callback each build a ClassifyInfoRequest from inputID, nowType, a page number and a page size
 * of 20, and hand it to ClassifyInfoHelper. ClassifyInfoMessage events from EventBus arrive in
 * onEvent. There the code picks which of the loading, error and list views are shown, and whether
 * the adapter is replaced or appended from Constants.classifyInfo. currentPager, totalPager and
 * nowType are shared by all of these paths.
 */
package com.calnovan.client.business.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.adapter.ClassifyInfoAdapter;
import com.calnovan.client.business.main.bean.ClassifyInfoMessage;
import com.calnovan.client.business.main.bean.ClassifyInfoRequest;
import com.calnovan.client.business.main.model.ClassifyInfoHelper;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 精品--全部分类的产品界面
 */
public class ClassifyInfoFragment extends Fragment {
    private static final String TAG = "ehome" + ClassifyInfoFragment.class.getName();

    /**
     * 外部传入的请求ID
     */
    public String inputID;
    /**
     * 下一次价格排序是否为升序
     */
    private boolean isPriceShengXu = true;
    private View view_price;
    private ImageView up;
    private ImageView down;
    private View view_arrow;
    private Button btn_hot;
    private Button btn_againNet;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 请求页码,加载更多请求更多页码
     */
    private int currentPager = 1;
    /**
     * 网络返回的数据的总页数
     */
    private int totalPager = 1;
    /**
     * 现在处于哪个状态：0为热门,价格升序为2,降序为3
     */
    private String nowType = "0";
    /**
     * 回退
     */
    private View view_goBack;
    /**
     * 加载进度条
     */
    private View view_loading;
    /**
     * 网络错误提示
     */
    private View view_netError;
    /**
     * 内容显示
     */
    private XRecyclerView recyclerView;
    /**
     * 适配器
     */
    private ClassifyInfoAdapter adapter;
    /**
     * 根视图
     */
    private View rootView;
    private SweetAlertDialog dialog;
    private TextView title;
    private TextView text_price;

    /**
     * Registers with EventBus as soon as the fragment exists so that onEvent can receive messages
     * before any view is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = MainApplication.getInstance().getApplicationContext();
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with the register call in onCreate; without it the bus would keep holding this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager attaches the returned
        // view; container is dereferenced here, so a parent view is required.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_classifyinfo, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findUi must run before initData, which attaches listeners to the views it looks up.
        findUi();
        initData();
    }

    private void findUi() {
        view_goBack = rootView.findViewById(R.id.classifyionfo_head_btn_back);
        view_loading = rootView.findViewById(R.id.classifyionfo_loading);
        view_netError = rootView.findViewById(R.id.classifyionfo_notnet);
        btn_againNet = (Button) rootView.findViewById(R.id.classifyionfo_btn_Net);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.classifyionfo_list);
        title = (TextView) rootView.findViewById(R.id.classifyionfo_title);
        btn_hot = (Button) rootView.findViewById(R.id.classifyionfo_btn_hot);
        view_price = rootView.findViewById(R.id.classifyionfo_btn_price);
        view_arrow = rootView.findViewById(R.id.classifyinfo_line_arrow);
        up = (ImageView) rootView.findViewById(R.id.classifyinfo_arrow_up);
        down = (ImageView) rootView.findViewById(R.id.classifyinfo_arrow_down);
        text_price = (TextView) rootView.findViewById(R.id.classifyinfo_x001);
    }

    public void hintArrowLine() {
        view_arrow.setVisibility(View.GONE);
    }

    /**
     * The unused arrow is made INVISIBLE rather than GONE, so the arrow row keeps its size.
     */
    public void showUpArrow() {
        view_arrow.setVisibility(View.VISIBLE);
        up.setVisibility(View.VISIBLE);
        down.setVisibility(View.INVISIBLE);
    }

    public void showDownArrow() {
        view_arrow.setVisibility(View.VISIBLE);
        down.setVisibility(View.VISIBLE);
        up.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog created here is what onEvent checks to choose between a toast and switching the
     * full-page views.
     */
    private void initData() {
        dialog = Dialogutils.getDialog(getActivity());

        // Two vertical columns; pull-to-refresh is off, so load-more is the only paging gesture.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);

        adapter = new ClassifyInfoAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is advanced first and checked afterwards: with totalPager 3 and
                // currentPager 3 the page becomes 4, which exceeds 3, so only a toast is shown and
                // the footer is released.
                currentPager++;
                if (currentPager > totalPager) {
                    DebugLog.d(TAG, "准备加载更多页码:" + currentPager);
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    recyclerView.loadMoreComplete();
                } else {
                    // If onEvent later gets code -3, it steps currentPager back, so the same page
                    // is asked for again on the next scroll.
                    ClassifyInfoHelper.loadMore(new ClassifyInfoRequest(inputID, nowType, String.valueOf(currentPager), "20"));
                }
            }
        });

        view_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });

        btn_againNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                showNetError(false);
                showContent(false);
                // Retry clears the list and paging state before asking again for page 1, keeping
                // the current nowType.
                cleanDataAndState();
                ClassifyInfoHelper.getClassifyInfoData(new ClassifyInfoRequest(inputID, nowType, "1", "20"));
            }
        });

        btn_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintArrowLine();
                showHintButtonColor();
                // Both labels were just reset to the default color int, so only this one carries
                // the highlight value.
                btn_hot.setTextColor(-1211305);
                showLoading(true);
                nowType = "0";
                ClassifyInfoHelper.getClassifyInfoData(new ClassifyInfoRequest(inputID, nowType, "1", "20"));
            }
        });

        //按价格排序，每次点击在升序和降序之间切换
        view_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHintButtonColor();
                text_price.setTextColor(-1211305);
                showLoading(true);
                // isPriceShengXu picks the order for this click and is flipped after the request,
                // so clicks alternate: the first sends 2 with the up arrow, the second sends 3
                // with the down arrow, and the third sends 2 again.
                if (isPriceShengXu) {
                    nowType = "2";
                    showUpArrow();
                } else {
                    nowType = "3";
                    showDownArrow();
                }
                ClassifyInfoHelper.getClassifyInfoData(new ClassifyInfoRequest(inputID, nowType, "1", "20"));
                isPriceShengXu = isPriceShengXu ? false : true;
            }
        });

    }

    /**
     * While the dialog is showing, codes -1, 1 and -2 dismiss it and show a toast; otherwise they
     * switch the full-page views. Codes -3, 3 and -4 show the list and release the load-more
     * footer. Any other code changes nothing.
     */
    public void onEvent(ClassifyInfoMessage message) {
        DebugLog.d(TAG, "classiftinfo:onevent,message:" + message.getCode());
        // Paging is reset to page 1 of 1, so the next load-more only shows the no-more toast.
        if (message.code == -1) {
            if (dialog != null && dialog.isShowing()) {
                showDialog(false);
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            } else {
                showLoading(false);
                showNetError(true);
                showContent(false);
            }
            currentPager = 1;
            totalPager = 1;

        } else if (message.code == 1) {
            if (dialog != null && dialog.isShowing()) {
                showDialog(false);
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            } else {
                showLoading(false);
                showNetError(false);
                showContent(true);
            }
            // The whole list is replaced and paging restarts at page 1; totalPager is parsed from
            // a string, so a non-numeric page count makes parseInt throw.
            adapter.setData(Constants.classifyInfo.getGoods());
            currentPager = 1;
            totalPager = Integer.parseInt(Constants.classifyInfo.getTotalPageNo());
        } else if (message.code == -2) {
            if (dialog != null && dialog.isShowing()) {
                showDialog(false);
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            } else {
                showLoading(false);
                showNetError(false);
                showContent(true);
            }
            currentPager = 1;
            totalPager = 1;
            // Empties the adapter and the list state as well, on top of the page reset just above.
            cleanDataAndState();
            recyclerView.noMoreLoading();
        } else if (message.code == -3) {
            showLoading(false);
            showNetError(false);
            showContent(true);
            // Undoes the increment made in onLoadMore, never going below 1.
            if (currentPager > 1) {
                currentPager--;
            }
            recyclerView.loadMoreComplete();
        } else if (message.code == 3) {
            showLoading(false);
            showNetError(false);
            showContent(true);
            // Appends rather than replaces; currentPager keeps the value that onLoadMore set.
            totalPager = Integer.parseInt(Constants.classifyInfo.getTotalPageNo());
            adapter.addData(Constants.classifyInfo.getGoods());
            recyclerView.loadMoreComplete();
        } else if (message.code == -4) {
            showLoading(false);
            showNetError(false);
            showContent(true);
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * 将按钮字体颜色设置成初始值
     */
    private void showHintButtonColor() {
        // Returns early when called before findUi has looked up the views.
        if (btn_hot == null || view_price == null) {
            return;
        }
        btn_hot.setTextColor(-11711155);
        text_price.setTextColor(-11711155);
    }

    /**
     * Changes the dialog only when its state differs from the request, and does nothing before
     * initData has created it.
     */
    private void showDialog(boolean isShow) {
        if (dialog == null) return;
        if (isShow && !dialog.isShowing()) {
            dialog.show();
        } else if (!isShow && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 加载进度条是否显示
     */
    public void showLoading(boolean isShow) {
        if (view_loading != null) {
            if (isShow) {
                view_loading.setVisibility(View.VISIBLE);
            } else {
                view_loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 网络错误提示是否显示
     */
    public void showNetError(boolean isShow) {
        if (view_netError != null) {
            if (isShow) {
                view_netError.setVisibility(View.VISIBLE);
            } else {
                view_netError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Like the other show methods, this does nothing before findUi has run.
     */
    public void showContent(boolean isShow) {
        if (recyclerView != null) {
            if (isShow) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置界面标题
     */
    public void setTitleName(String name) {
        if (title != null) {
            title.setText(name);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again, it registers itself with the presenter as the
            // current fragment.
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().classifyInfoFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
        }
    }

    /**
     * 清除当前显示的数据以及状态
     */
    public void cleanDataAndState() {
        if (recyclerView != null) {
            recyclerView.cleanState();
        }
        if (adapter != null) {
            adapter.setData(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
        currentPager = 1;
        totalPager = 1;
    }

    /**
     * Returns the sort bar to popularity: the arrow is hidden, the hot label is highlighted and
     * nowType becomes 0.
     */
    public void cleanArrowState() {
        hintArrowLine();
        showHintButtonColor();
        btn_hot.setTextColor(-1211305);
        nowType = "0";
    }


}
