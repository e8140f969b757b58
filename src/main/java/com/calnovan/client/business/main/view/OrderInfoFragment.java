/*
 * Shows the details of one order and the actions its status allows. An EventBus Order event
 * records the order ID and asks OrderInfoHelper for the details. The OrderInfoReponse event then
 * switches between the loading, network-error and content panes, and on success it fills the views
 * from the shared Constants.orderData. showButtonLine uses the status code to choose the action
 * row, refund view and status text, and for unpaid orders it starts a Handler countdown that ticks
 * once per second. Cancel and confirm-receipt requests go through MainPersenter tagged with pager
 * 22, and their response events restyle the same dialog that started the request.
 */
package com.calnovan.client.business.main.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.adapter.OrderInfoItemAdapter;
import com.calnovan.client.business.main.bean.CancleorderResponse;
import com.calnovan.client.business.main.bean.ConfrimOrderResponse;
import com.calnovan.client.business.main.bean.DelectorderaResponse;
import com.calnovan.client.business.main.bean.OrderData;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.bean.OrderInfoReponse;
import com.calnovan.client.business.main.bean.OrderInfoRequest;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.model.OrderInfoHelper;
import com.calnovan.client.business.main.model.PayHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.shop.view.ShopIndexActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.widget.MyPopupWindow;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Fragment registered on the default EventBus, so each public onEvent method receives its event
 * type. View fields are only valid after onActivityCreated has run initView.
 */
public class OrderInfoFragment extends Fragment {

    /**
     * Currency symbol placed in front of every price that updataUI displays.
     */
    private final static String TAG_MONRY = "¥";
    private RecyclerView recyclerView;
    private Activity rootActivity;
    private View rootView;
    private OrderInfoItemAdapter orderInfoItemAdapter;
    /**
     * view_loading, view_netError and view_context are the three panes switched by showLoading,
     * showNetError and showContext; each event handler sets all three together.
     */
    private View view_loading, view_netError, view_context, view_back, view_phone, view_tuikuan, view_shopline;
    private TextView text_state, text_state_des, text_createTime, text_totalPrice, text_yunfei, text_youhui, text_yingfu,
            text_orderID, text_payType, text_orderCreateTime, text_adress, text_beizhu, text_shopName;
    private Button btn_cancle, btn_pay, btn_accept, btn_assess, btn_lookAssess, btn_againNet, btn_tuikuan;
    /**
     * Action rows: hindAllButton hides the four inner rows, and showButtonLine reveals at most one
     * of them. view_btnline is the container around them.
     */
    private View view_payline, view_accpetline, view_assessline, view_lookassessline, view_btnline;
    /**
     * Customer-service popup built once in initView and dismissed and dropped in onDestroy.
     */
    private MyPopupWindow myPopupWindow_up;
    /**
     * Merchant phone dialog (dialog_up) and platform phone dialog (dialog_down). Both stay null
     * until the first successful detail load, and updataUI rebuilds them on each load.
     */
    private SweetAlertDialog dialog_up, dialog_down;
    /**
     * Seconds left to pay. showButtonLine sets it from the server's milliseconds divided by 1000,
     * and each handlerTime tick lowers it by one.
     */
    private long totalTime = 0;
    /**
     * Shared progress dialog from Dialogutils; showDialog toggles it.
     */
    private SweetAlertDialog dialog;

    private static final String TAG = "ehome" + OrderInfoFragment.class.getName();
    /**
     * Created in initData. Its pending messages are cleared in onDestroy and whenever the fragment
     * is hidden, so the countdown stops touching the views.
     */
    public Handler handlerTime;

    /**
     * Kept as fields so the matching response event can restyle the exact dialog instance the user
     * confirmed in.
     */
    public SweetAlertDialog cancelOrderDialog, confrimGoodsDialog, deleteOrderDialog;
    /**
     * shopID comes from the last loaded order and is passed as merchantId to ShopIndexActivity.
     * orderID is set by the Order event and reused by retry, pay, cancel, confirm and the assess
     * list.
     */
    public String shopID ,orderID;

    /**
     * Maps server status codes to fixed description text. showButtonLine compares getOrderStatus()
     * against each code.
     */
    public enum State {
        wating_pay(1, "等待买家支付，剩余120分钟支付"),
        watring_send_goods(20, "等待商家发货"),
        watring_accept_goods(30, "卖家已发货"),
        finish(50, "任何意见和吐槽，都欢迎联系我们"),
        cancle(-1, "120分钟内未完成支付，订单已自动取消"),
        returning(40,"已付款项会在3-7工作日内返回您的账号"),
        return55(41,"您的订单已取消");

        public String stateName;
        public int code;

        /**
         * Each constant stores its status code and the text shown under the status.
         */
        State(int code, String stateName) {
            this.code = code;
            this.stateName = stateName;
        }
    }

    /**
     * Shows the dialog only if it is not already showing, and dismisses it whenever isShow is
     * false. It does nothing before onCreate has created the dialog.
     */
    public void showDialog(boolean isShow) {
        if (dialog != null) {
            if (isShow && !dialog.isShowing()) {
                dialog.show();
            } else if (!isShow) {
                dialog.dismiss();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, which covers the
        // fragment's whole lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
        rootActivity = getActivity();
        dialog = Dialogutils.getDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated layout to the Fragment framework; the
        // application context is used for inflation.
        rootView = LayoutInflater.from(MainApplication.getInstance().getApplicationContext()).inflate(R.layout.orderinfo, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the listeners in initData and the hiding in
        // hindAllButton use the views it finds. All action rows start hidden until a status is
        // known.
        initView();
        initData();
        hindAllButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed fragment. Clearing handler messages
        // stops a running countdown from writing to views.
        EventBus.getDefault().unregister(this);
        if (handlerTime != null)
            handlerTime.removeCallbacksAndMessages(null);
        if (myPopupWindow_up != null && myPopupWindow_up.isShowing()) {
            myPopupWindow_up.dismiss();
        }
        // The popup and both phone dialogs are dismissed if showing, then dropped.
        myPopupWindow_up = null;

        if (dialog_up != null && dialog_up.isShowing()) {
            dialog_up.dismiss();
        }
        dialog_up = null;
        if (dialog_down != null && dialog_down.isShowing()) {
            dialog_down.dismiss();
        }
        dialog_down = null;
    }

    private void initView() {
        view_loading = rootView.findViewById(R.id.orderinfo_loading);
        view_netError = rootView.findViewById(R.id.orderinfo_neterror);
        view_context = rootView.findViewById(R.id.orderinfo_context);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.orderinfo_itemlist);
        // Vertical list of the order's goods. The adapter starts empty and receives the goods list
        // in updataUI.
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        orderInfoItemAdapter = new OrderInfoItemAdapter(new ArrayList<>(), rootActivity);
        recyclerView.setAdapter(orderInfoItemAdapter);
        text_state = (TextView) rootView.findViewById(R.id.orderinfo_state_text1);
        text_state_des = (TextView) rootView.findViewById(R.id.orderinfo_state_text2);
        text_createTime = (TextView) rootView.findViewById(R.id.orderinfo_state_time);
        text_shopName = (TextView) rootView.findViewById(R.id.orderinfo_shop_name);
        text_totalPrice = (TextView) rootView.findViewById(R.id.orderinfo_text_money);
        text_yunfei = (TextView) rootView.findViewById(R.id.orderinfo_text_yunfei);
        text_youhui = (TextView) rootView.findViewById(R.id.orderinfo_text_youhui);
        text_yingfu = (TextView) rootView.findViewById(R.id.orderinfo_text_yingfu);
        text_orderID = (TextView) rootView.findViewById(R.id.orderinfo_otherinfo_orderid);
        text_payType = (TextView) rootView.findViewById(R.id.orderinfo_otherinfo_paytype);
        text_orderCreateTime = (TextView) rootView.findViewById(R.id.orderinfo_otherinfo_ordertime);
        text_adress = (TextView) rootView.findViewById(R.id.orderinfo_otherinfo_adress);
        text_beizhu = (TextView) rootView.findViewById(R.id.orderinfo_otherinfo_memo);
        view_btnline = rootView.findViewById(R.id.orderinfo_state_btnview);
        view_payline = rootView.findViewById(R.id.orderinfo_state_btn_fristline);
        view_accpetline = rootView.findViewById(R.id.orderinfo_state_btn_secondline);
        view_assessline = rootView.findViewById(R.id.orderinfo_state_btn_thridline);
        view_lookassessline = rootView.findViewById(R.id.orderinfo_state_btn_4line);
        btn_cancle = (Button) rootView.findViewById(R.id.orderinfo_state_btn_cancleorder);
        btn_pay = (Button) rootView.findViewById(R.id.orderinfo_state_btn_pay);
        btn_accept = (Button) rootView.findViewById(R.id.orderinfo_state_btn_shouhuo);
        btn_assess = (Button) rootView.findViewById(R.id.orderinfo_state_btn_assess);
        btn_lookAssess = (Button) rootView.findViewById(R.id.orderinfo_state_btn_lookassess);
        btn_againNet = (Button) rootView.findViewById(R.id.orderinfo_neterror_again);
        view_back = rootView.findViewById(R.id.orderinfo_head_back);
        view_phone = rootView.findViewById(R.id.orderinfo_head_phone);
        view_shopline = rootView.findViewById(R.id.orderinfo_shopinfo);
        view_tuikuan=rootView.findViewById(R.id.orderinfo_tuikuanview);
        btn_tuikuan=(Button)rootView.findViewById(R.id.orderinfo_btn_tuikuan);
        // Built here because the popup is created against rootActivity's window decor view, which
        // needs the activity set in onCreate.
        myPopupWindow_up = createServerPopupWoindow(MyPopupWindow.AnimationState.ANIMATION_TRANSLATE_FROMBUTTON);
    }

    private void initData() {

        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });

        view_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the whole window to 0.3 alpha while the popup is up; the popup's dismiss
                // listener restores 1.0.
                backGroudCAlpha(0.3f);
                myPopupWindow_up.showAtLocation(btn_tuikuan, Gravity.BOTTOM, 0, 0);
            }
        });

        // Counts down the remaining payment time once per second
        handlerTime = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The no-argument Handler is created on the thread running initData, here the main
                // thread, so ticks can update text_state_des. At zero it shows the final value
                // once and stops; otherwise it shows, decrements and re-posts after 1000 ms. With
                // totalTime = 3 it shows 3, 2, 1 and 0 over about three seconds.
                if (totalTime <= 0) {
                    PayHelper.showTimeByMinter(totalTime, text_state_des, "支付剩余时间，");
                    if (handlerTime != null)
                        handlerTime.removeCallbacksAndMessages(null);
                } else {
                    PayHelper.showTimeByMinter(totalTime, text_state_des, "支付剩余时间，");
                    totalTime--;
                    handlerTime.sendEmptyMessageDelayed(0, 1000);
                }
            }
        };

        view_shopline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop page for the merchant of the last loaded order.
                Intent intent = new Intent(rootActivity, ShopIndexActivity.class);
                intent.putExtra("merchantId",shopID);
                rootActivity.startActivity(intent);
            }
        });


        btn_againNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows only the loading pane and requests the details again for the last
                // received orderID; the result comes back as an OrderInfoReponse event.
                showLoading(true);
                showNetError(false);
                showContext(false);
                OrderInfoHelper.getOrderInfo(new OrderInfoRequest(orderID));
            }
        });

        btn_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, navigation to the assess screen happens first, then that fragment
                // gets mode 2 and the shared Constants.orderData. The fragment is taken from
                // MainPersenter and cast.
                final SweetAlertDialog dialog = Dialogutils.getOrderListDialog2(rootActivity, 3, "您的订单已完成!\n亲,满意吗?\n快来发表您的评价吧", "  确定  ", new Dialogutils.OnClick() {
                    @Override
                    public void okClick() {
                        MainPersenter.getInstance().orderinfoAssessClick();
                        ((AssessFragment)MainPersenter.getInstance().assessFragment).setClickData(2, Constants.orderData);
                    }

                    @Override
                    public void noClick() {

                    }
                });
                dialog.show();
            }
        });

        btn_lookAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates to the assessment list, then hands that fragment the current orderID.
                MainPersenter.getInstance().orderinfoLookAssessClick();
                ((AssesslistFragment) MainPersenter.getInstance().assessListFragment).setOrderID(orderID);

            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates to payment, then passes the orderID with mode 2 to the pay fragment
                // held by MainPersenter.
                MainPersenter.getInstance().orderinfoPayClick();
                ((PayFragment) MainPersenter.getInstance().payFragment).setRequest(orderID, 2);

            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is stored so onEvent(CancleorderResponse) can restyle it. The 22
                // passed with the request is the pager value the response handler checks for.
                cancelOrderDialog = Dialogutils.getOkAndNoDialog(rootActivity, 3, "您确定取消订单吗?", "  确定  ", new Dialogutils.OnClick() {
                    @Override
                    public void okClick() {
                        MainPersenter.getInstance().orderInfoCancleOrderClick(orderID,22);
                    }

                    @Override
                    public void noClick() {

                    }
                });
                cancelOrderDialog.show();

            }
        });

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as cancel: the stored dialog is restyled by
                // onEvent(ConfrimOrderResponse), and only pager-22 responses are handled.
                confrimGoodsDialog = Dialogutils.getOkAndNoDialog(rootActivity, 3, "您确认已经收到货啦？", "  确定  ", new Dialogutils.OnClick() {
                    @Override
                    public void okClick() {
                        MainPersenter.getInstance().orderitemListConfrimOrderClick(orderID,22);
                    }

                    @Override
                    public void noClick() {

                    }
                });
                confrimGoodsDialog.show();
            }
        });

        btn_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // dialog_down is the platform phone dialog that updataUI creates.
                    dialog_down.show();
            }
        });


    }

    /**
     * Turns the confirm dialog into the failure style (type 1). Its empty callbacks mean the user
     * can only close it.
     */
    private void confrimOrderError() {
        if (confrimGoodsDialog != null) {
            Dialogutils.setSweetDialogStyle(1, confrimGoodsDialog, "确认收货失败", false, new Dialogutils.OnClick() {
                @Override
                public void okClick() {

                }

                @Override
                public void noClick() {

                }
            });
        } else {
            DebugLog.d(TAG, "处理对话框时confrimGoodsDialog=null");
        }
    }

    /**
     * Turns the confirm dialog into the success style (type 2); its OK callback leaves this screen
     * through popupBack.
     */
    private void confrimOrderSuccess() {
        if (confrimGoodsDialog != null) {
            Dialogutils.setSweetDialogStyle(2, confrimGoodsDialog, "确认收货成功", true, new Dialogutils.OnClick() {
                @Override
                public void okClick() {
                    MainPersenter.getInstance().popupBack();
                }

                @Override
                public void noClick() {

                }
            });
        } else {
            DebugLog.d(TAG, "处理对话框时confrimGoodsDialog=null");
        }
    }

    /**
     * Ignores any response whose pager is not 22. Code 1 means success and -1 means failure; any
     * other code changes nothing.
     */
    public void onEvent(ConfrimOrderResponse response) {

        DebugLog.d(TAG, "接受确认收货的返回数据:" + response.toString());
        if (response == null) {
            confrimOrderError();
        } else {
            if (response.getPager() == 22) {
                if (response.code == -1) {
                    confrimOrderError();
                } else if (response.code == 1) {
                    confrimOrderSuccess();
                }
            }
        }
    }


    /**
     * Failure style for the cancel dialog; it only logs if no cancel dialog has been shown yet.
     */
    private void cancleOrderError() {
        if (cancelOrderDialog != null) {
            Dialogutils.setSweetDialogStyle(1, cancelOrderDialog, "取消订单失败", false, new Dialogutils.OnClick() {
                @Override
                public void okClick() {

                }

                @Override
                public void noClick() {

                }
            });
        } else {
            DebugLog.d(TAG, "处理对话框时cancelOrderDialog=null");
        }
    }

    /**
     * Success style for the cancel dialog; its OK callback pops back out of the details screen.
     */
    private void cancleOrderSuccess() {
        if (cancelOrderDialog != null) {
            Dialogutils.setSweetDialogStyle(2, cancelOrderDialog, "取消订单成功", true, new Dialogutils.OnClick() {
                @Override
                public void okClick() {
                    MainPersenter.getInstance().popupBack();
                }

                @Override
                public void noClick() {

                }
            });
        } else {
            DebugLog.d(TAG, "处理对话框时cancelOrderDialog=null");
        }
    }

    /**
     * Same pager-22 filter and code handling as the confirm-receipt response, applied to the
     * cancel dialog.
     */
    public void onEvent(CancleorderResponse response) {
        DebugLog.d(TAG, "接受取消订单的返回数据:" + response.toString());
        if (response == null) {
            cancleOrderError();
        } else {
            if (response.getPager() == 22) {
                if (response.code == -1) {
                    cancleOrderError();
                } else if (response.code == 1) {
                    cancleOrderSuccess();
                }
            }
        }

    }

    /**
     * Restyles deleteOrderDialog only if it has been assigned; otherwise it just logs.
     */
    private void delectorderError() {
        if (deleteOrderDialog != null) {
            Dialogutils.setSweetDialogStyle(1, deleteOrderDialog, "删除订单失败", false, new Dialogutils.OnClick() {
                @Override
                public void okClick() {

                }

                @Override
                public void noClick() {

                }
            });
        } else {
            DebugLog.d(TAG, "处理对话框时deleteOrderDialog=null");
        }
    }

    /**
     * Success style for the delete dialog; its OK callback pops back.
     */
    private void delectorderSuccess() {
        if (deleteOrderDialog != null) {
            Dialogutils.setSweetDialogStyle(2, deleteOrderDialog, "删除订单成功", true, new Dialogutils.OnClick() {
                @Override
                public void okClick() {
                    MainPersenter.getInstance().popupBack();
                }

                @Override
                public void noClick() {

                }
            });
        } else {
            DebugLog.d(TAG, "处理对话框时deleteOrderDialog=null");
        }
    }


    /**
     * Handles delete responses the same way: pager 22 only, code 1 for success and -1 for failure.
     */
    public void onEvent(DelectorderaResponse response) {
        DebugLog.d(TAG, "接受删除订单的返回数据:" + response.toString());
        if (response == null) {
            delectorderError();
        } else {
            if (response.getPager() == 22) {
                if (response.code == -1) {
                    delectorderError();
                } else if (response.code == 1) {
                    delectorderSuccess();
                }
            }
        }
    }

    /**
     * Entry point for showing an order. It records the ID for later retries and actions, starts
     * the detail request, and shows only the loading pane.
     */
    public void onEvent(OrderInfo.Info.Order order) {
        orderID=order.getOrderId();
        if (order == null) {
            DebugLog.d(TAG, "订单详情接受到的数据order=null");
        } else {
            DebugLog.d(TAG, "开始申请订单详情");
            OrderInfoHelper.getOrderInfo(new OrderInfoRequest(order.getOrderId()));
            showLoading(true);
            showNetError(false);
            showContext(false);
        }
    }

    /**
     * The event carries only a result code; on success the details are read from the shared
     * Constants.orderData, not from the event. Codes other than 1 and -1 leave the panes as they
     * are.
     */
    public void onEvent(OrderInfoReponse reponse) {
        DebugLog.d(TAG, "orderinfo:event:" + reponse.code);
        if (reponse == null) {
            showLoading(false);
            showNetError(true);
            showContext(false);
        } else if (reponse.code == -1) {
            showLoading(false);
            showNetError(true);
            showContext(false);
        } else if (reponse.code == 1) {
            showLoading(false);
            showNetError(false);
            showContext(true);
            updataUI(Constants.orderData);
        }
    }

    /**
     * Fills every view from one loaded order. It also records shopID and rebuilds both phone
     * dialogs, passing in the previous instances.
     */
    private void updataUI(OrderData orderData) {
        shopID=orderData.getData().getMerchantId();
        text_state.setText(orderData.getData().getOrderStatusDesc());
        text_createTime.setText(orderData.getData().getCreateOrderTime());
        text_shopName.setText(orderData.getData().getMerchantName());
        // Prices are shown as the symbol followed by the server string, and the discount gets a
        // leading "- ".
        text_totalPrice.setText(TAG_MONRY + orderData.getData().getTotalOrderPrice());
        text_yunfei.setText(TAG_MONRY + orderData.getData().getDeliverPrice());
        text_youhui.setText("- " + TAG_MONRY + orderData.getData().getDiscountPrice());
        text_yingfu.setText(TAG_MONRY + orderData.getData().getActuralPayPrice());
        text_orderID.setText(orderData.getData().getOtherInfo().getOrderNo());
        text_payType.setText(orderData.getData().getOtherInfo().getPayTypeDesc() + "支付");
        text_orderCreateTime.setText(orderData.getData().getOtherInfo().getOrderCreateTime());
        // The address is the community name followed by the building, unit and room numbers, each
        // with its label text.
        text_adress.setText(orderData.getData().getOtherInfo().getCommunityName() + " " + orderData.getData().getOtherInfo().getBuildingNo() + "楼"
                + orderData.getData().getOtherInfo().getUnitNo() + "单元" + orderData.getData().getOtherInfo().getRoomNo() + "房间");

        // Chooses the buttons and status text before the remark and goods list are filled.
        showButtonLine(orderData.getData().getOrderStatus(), orderData.getData().getOrderCommented());
        text_beizhu.setText(orderData.getData().getOtherInfo().getRemark());
        orderInfoItemAdapter.setData(orderData.getData().getGoodsList());
        dialog_up = Dialogutils.getPhoneDialog(orderData.getData().getMerchantPhone(), "商户电话", dialog_up, getActivity());
        dialog_down = Dialogutils.getPhoneDialog(orderData.getData().getPlatformPhone(), "客服电话", dialog_down, getActivity());
    }

    /**
     * This and the next two toggles null-check their view, so an event arriving before initView
     * does not fail.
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

    public void showNetError(boolean isShow) {
        if (view_netError != null) {
            if (isShow) {
                view_netError.setVisibility(View.VISIBLE);
            } else {
                view_netError.setVisibility(View.GONE);
            }
        }
    }

    public void showContext(boolean isShow) {
        if (view_context != null) {
            if (isShow) {
                view_context.setVisibility(View.VISIBLE);
            } else {
                view_context.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiding stops the countdown, and showing again does not restart it; only a later
     * waiting-for-payment update does. When shown, the fragment registers as the presenter's
     * current fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (handlerTime != null)
                handlerTime.removeCallbacksAndMessages(null);
        } else {
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().orderInfoFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());

        }
    }

    /**
     * Sets the action row, refund view and status description for the given status code. Codes
     * matching no State leave the views unchanged.
     */
    private void showButtonLine(int orderState, String orderCommented) {
        if (orderState == State.wating_pay.code) {
            view_btnline.setVisibility(View.VISIBLE);
            hindAllButton();
            showLinePay();
            view_tuikuan.setVisibility(View.GONE);

            text_state_des.setVisibility(View.VISIBLE);
            // The remaining payment time comes from the server as a millisecond string. If it is
            // empty, error text is shown and no countdown starts.
            if(TextUtils.isEmpty(Constants.orderData.getData().getRemainTime())){
                text_state_des.setText("数据错误");
                return;
            }
            // For example, "7200000" gives 7200 seconds, and sendEmptyMessage starts the countdown
            // immediately. A negative value shows error text instead.
            totalTime = Long.parseLong(Constants.orderData.getData().getRemainTime()) / 1000;
            if (totalTime < 0) {
                text_state_des.setText("数据错误");
            } else {
                handlerTime.sendEmptyMessage(0);
            }

        }else if(orderState==State.watring_send_goods.code){
            // Awaiting shipment shows the refund view and hides the whole action row.
            view_tuikuan.setVisibility(View.VISIBLE);
            view_btnline.setVisibility(View.GONE);
            text_state_des.setText(State.watring_send_goods.stateName);
            text_state_des.setVisibility(View.VISIBLE);
        } else if (orderState == State.watring_accept_goods.code) {
            // After shipment, only the accept-receipt row is shown.
            view_tuikuan.setVisibility(View.GONE);
            view_btnline.setVisibility(View.VISIBLE);
            hindAllButton();
            showLineAccpet();
            text_state_des.setText(State.watring_accept_goods.stateName);
            text_state_des.setVisibility(View.VISIBLE);
        } else if (orderState == State.finish.code) {
            view_tuikuan.setVisibility(View.GONE);
            view_btnline.setVisibility(View.VISIBLE);
            hindAllButton();
            text_state_des.setText(State.finish.stateName);
            text_state_des.setVisibility(View.VISIBLE);

            // orderCommented "1" shows the assess row and "2" shows the view-assessment row; any
            // other value leaves every row hidden.
            if ("1".equals(orderCommented)) {
                showLineAssess();
            } else if ("2".equals(orderCommented)) {
                showLinelookAssess();
            }

        } else if (orderState == State.cancle.code) {
            // A cancelled order shows only its description, with no action row and no refund view.
            view_tuikuan.setVisibility(View.GONE);
            view_btnline.setVisibility(View.GONE);
            hindAllButton();
            text_state_des.setText(State.cancle.stateName);
            text_state_des.setVisibility(View.VISIBLE);

        }else if(orderState==State.returning.code){
            // During a refund, only the description is shown. view_btnline is hidden without
            // calling hindAllButton.
            view_tuikuan.setVisibility(View.GONE);
            view_btnline.setVisibility(View.GONE);
            text_state_des.setText(State.returning.stateName);
            text_state_des.setVisibility(View.VISIBLE);
        }else if(orderState==State.return55.code){
            // Code 41 uses the finish layout: it shows finish's description text and chooses the
            // assess row by orderCommented.
            view_tuikuan.setVisibility(View.GONE);
            view_btnline.setVisibility(View.VISIBLE);
            hindAllButton();
            text_state_des.setText(State.finish.stateName);
            text_state_des.setVisibility(View.VISIBLE);

            if ("1".equals(orderCommented)) {
                showLineAssess();
            } else if ("2".equals(orderCommented)) {
                showLinelookAssess();
            }
        }
    }

    /**
     * Hides the four inner rows but not the view_btnline container.
     */
    private void hindAllButton() {
        view_payline.setVisibility(View.GONE);
        view_accpetline.setVisibility(View.GONE);
        view_assessline.setVisibility(View.GONE);
        view_lookassessline.setVisibility(View.GONE);
    }

    private void showLinePay() {
        view_payline.setVisibility(View.VISIBLE);
    }

    private void showLineAccpet() {
        view_accpetline.setVisibility(View.VISIBLE);
    }

    private void showLineAssess() {
        view_assessline.setVisibility(View.VISIBLE);
    }

    private void showLinelookAssess() {
        view_lookassessline.setVisibility(View.VISIBLE);
    }

    /**
     * Changes the alpha of the whole activity window, not just this fragment's views.
     */
    private void backGroudCAlpha(float alpha) {
        WindowManager.LayoutParams attributes = rootActivity.getWindow().getAttributes();
        attributes.alpha = alpha;
        rootActivity.getWindow().setAttributes(attributes);

    }

    private MyPopupWindow createServerPopupWoindow(MyPopupWindow.AnimationState animation) {
        // Full-screen-width popup with the customer-service layout. It restores the window alpha
        // whenever it is dismissed, whatever the reason.
        final MyPopupWindow myPopupWindow = new MyPopupWindow(MainApplication.getInstance().getApplicationContext());
        myPopupWindow.setIsScreenWidth(true).setAnimation(animation).setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backGroudCAlpha(1.0f);
            }
        }).creatPopupWindow(R.layout.my_kefu, rootActivity.getWindow().getDecorView(), -1, -2)
                .setViewClick(new MyPopupWindow.MyPopupWindowListener() {
            @Override
            public void setViewClickListener(View rootView) {
                TextView text_back = (TextView) rootView.findViewById(R.id.my_kefu_back);
                text_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back item only closes the popup, which triggers the alpha restore.
                        if (myPopupWindow != null)
                            myPopupWindow.dismiss();
                    }
                });
                TextView text_phone = (TextView) rootView.findViewById(R.id.my_kefu_phone);
                text_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone item closes the popup and then shows the merchant phone
                        // dialog. Before the first successful load dialog_up is null, so a toast
                        // is shown instead.
                        if (myPopupWindow != null)
                            myPopupWindow.dismiss();
                        if (dialog_up != null) {
                            dialog_up.show();
                        } else {
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "系统错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        return myPopupWindow;
    }
}
