/*
 * Shows the delivery-address list and reacts to AdressMessage events posted on the default
 * EventBus. The fragment registers with the bus in onCreate and unregisters in onDestroy. Views
 * are bound and listeners attached in onActivityCreated, and the adapter is created there too.
 * List requests go through AdressListHelper.getListData, and their outcome arrives later as an
 * event carrying a code. That code decides which of the loading, network-error and content panes
 * is visible and what the adapter shows. Delete outcomes also arrive as codes and are reported on
 * deleterDialog.
 */
package com.calnovan.client.business.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.adapter.AdressListAdapter;
import com.calnovan.client.business.main.bean.AdressMessage;
import com.calnovan.client.business.main.model.AdressListHelper;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AdressListFragment extends Fragment{
    private static final String TAG = "ehome" + AdressListFragment.class.getName();
    private View rootView;

    private Context context;

    private MainActivity rootActivity;

    private RecyclerView recyclerView; // 列表
    private Button brn_newAdress; // 新建收货地址按钮

    private Button btn_againnet; // 网络不通，重新加载
    private TextView netError_info; // 网络不通，提示文字
    private View view_loading; // 总数据，进度条
    private View view_netError; // 网络异常
    private View view_content; // 具体内容

    private View btn_head_back; // 头部的返回按钮

    private AdressListAdapter adapter;

    /**
     * Progress dialog built by Dialogutils in onCreate. While it is null, showDialog does nothing.
     */
    private SweetAlertDialog dialog;
    /**
     * Calls show only when the dialog is not already visible, so repeated true calls cause no
     * extra show. False dismisses it unconditionally.
     */
    public void showDialog(boolean isShow) {
        if (dialog != null) {
            if (isShow){
                if (!dialog.isShowing()){
                    dialog.show();
                }
            }else {
                dialog.dismiss();
            }


        }
    }
    /**
     * Dialog used to report delete results. It is only assigned from outside this class; while it
     * is null, delete results are just written to the log.
     */
    public SweetAlertDialog deleterDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the hosting activity to be a MainActivity; any other host throws
        // ClassCastException here.
        rootActivity = (MainActivity) getActivity();

        // Registered in onCreate, so onEvent receives every AdressMessage posted from creation
        // until onDestroy.
        EventBus.getDefault().register(this);
        dialog = Dialogutils.getDialog(rootActivity);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_addresslist, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because intiData attaches the adapter and the click listeners
        // to the views that initView looks up.
        initView();
        intiData();
    }

    private void initView() {
        view_loading = rootView.findViewById(R.id.adresslist_loading);
        view_netError = rootView.findViewById(R.id.adresslist_neterror);
        view_content = rootView.findViewById(R.id.adresslist_content);
        btn_againnet = (Button) rootView.findViewById(R.id.adresslist_btn_Net);
        netError_info = (TextView) rootView.findViewById(R.id.adresslist_neterror_info);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.adresslist_list);
        btn_head_back = rootView.findViewById(R.id.adresslist_head_back);
        brn_newAdress = (Button) rootView.findViewById(R.id.adresslist_newadress);
    }

    private void intiData() {
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list. Rows appear only when an event with code 1 or -2
        // replaces its data.
        adapter = new AdressListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);


        //点击头部的返回按钮
        btn_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });

        //断网后，重新加载
        btn_againnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before requesting again, the retry resets the screen so that only the loading
                // pane is visible. The new result is handled in onEvent.
                showLoading(true);
                showNetError(false);
                showContent(false);
                AdressListHelper.getListData();
            }
        });

        //新建收货地址的按钮点击
        brn_newAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().adressListNewAdressClick();
            }
        });
    }


    //断网后显示注释文字
    public void setNetErrorText(String info) {
        netError_info.setText(info);
    }


    //设置转轮显隐
    public void showLoading(boolean isShow) {
        // These null checks let the pane helpers be called before initView without failing; in
        // that case they simply do nothing.
        if (view_loading != null) {
            if (isShow) {
                view_loading.setVisibility(android.view.View.VISIBLE);
            } else {
                view_loading.setVisibility(android.view.View.GONE);
            }
        }
    }

    //设置网络异常时ui的显隐
    public void showNetError(boolean isShow) {
        if (view_netError != null) {
            if (isShow) {
                view_netError.setVisibility(android.view.View.VISIBLE);
            } else {
                view_netError.setVisibility(android.view.View.GONE);
            }
        }
    }

    //设置具体内容的显隐
    public void showContent(boolean isShow) {
        if (view_content != null) {
            if (isShow) {
                view_content.setVisibility(View.VISIBLE);
            } else {
                view_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 收货地址列表返回信息
     * -1.网络异常,显示重新联网的按钮
     * -2.地址为空
     * 1.列表请求成功
     * <p/>
     * 删除地址返回信息
     * -4.关闭加载对话框
     * 4.关闭加载对话框，并重新获取列表
     * -5.删除地址失败
     * 5.删除地址成功
     *
     * @param message
     */
    public void onEvent(AdressMessage message) {
        DebugLog.d("ehome", "adresslist:onevent,message:" + message.getCode() + ",name:" + this);
        // Codes are tested one after another. A code that is not listed, for example 0 or 3,
        // changes nothing on screen.
        if (message.code == -1) {
            showLoading(false);
            showNetError(true);
            setNetErrorText("网络不通，请刷新数据");
            showContent(false);
        } else if (message.code == 1) {
            showLoading(false);
            showNetError(false);
            showContent(true);
            // Code 1: the spinner and error pane are hidden, the content pane is shown, and the
            // rows are read from the shared Constants.adressInfo rather than from the message.
            adapter.setData(Constants.adressInfo.getAddressList());
        } else if (message.code == -2) {
            showLoading(false);
            showNetError(false);
            showContent(true);
            // Code -2 means no addresses. The content pane is shown with zero rows instead of the
            // error pane.
            adapter.setData(new ArrayList<>());
        }
        // 删除地址
        else if (message.code == -4) {
            // Code -4 only closes the progress dialog and leaves the list as it is.
            showDialog(false);
        } else if (message.code == 4) {//刷新列表
            showDialog(false);
            // Code 4 closes the progress dialog and starts a new list request straight away.
            AdressListHelper.getListData();
        } else if (message.code == -5) {
            deleterAdressError();
        } else if (message.code == 5) {
            deleterAdressSuccess();
        }
    }

    // 删除地址失败
    private void deleterAdressError() {

        if (deleterDialog != null) {
            // Error style with two empty button callbacks, so the list is not reloaded after a
            // failed delete.
            Dialogutils.setSweetDialogStyle(
                    SweetAlertDialog.ERROR_TYPE, deleterDialog,
                    "删除地址失败", false, new Dialogutils.OnClick() {
                        @Override
                        public void okClick() {

                        }

                        @Override
                        public void noClick() {

                        }
                    });
        } else {
            DebugLog.d(TAG, "，删除地址失败时，对话框=null");
        }


    }

    // 删除地址成功
    private void deleterAdressSuccess() {

        if (deleterDialog != null) {
            // On success the list is reloaded only when the OK callback fires, not at the moment
            // the event arrives.
            Dialogutils.setSweetDialogStyle(
                    SweetAlertDialog.SUCCESS_TYPE, deleterDialog,
                    "删除地址成功", true, new Dialogutils.OnClick() {
                        @Override
                        public void okClick() {
                            AdressListHelper.getListData();
                        }

                        @Override
                        public void noClick() {

                        }
                    });
        } else {
            DebugLog.d(TAG, "删除地址成功时，对话框=null");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible again, it records itself as MainPersenter's
        // current fragment. The log line then reads that value back.
        if (hidden == false) {
            MainPersenter.getInstance()
                    .setCurrentFragment(MainPersenter.getInstance().adressListFragment, false);

            DebugLog.d(
                    TAG,
                    "current-"
                            + MainPersenter.getInstance().currentFragment
                            .getClass().getName());

        }
    }
}
