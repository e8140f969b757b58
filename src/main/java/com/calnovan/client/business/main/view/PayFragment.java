/*
 * Runs the order payment screen: it loads one order's details, shows a countdown of the remaining
 * pay time, lets the user pick one of two pay methods and then starts the payment. setRequest
 * starts the flow by requesting order info; a PayMessage event fills the page, and a failure shows
 * the retry layout. The pay button calls PayHelper.getpayData, and a GetPayDataResponse launches
 * PayUtils.wxPay or aliPay. The matching result event then either reports success to the server
 * through onPaySuccess or returns to the bottom of the back stack. Results from the helpers arrive
 * through EventBus, and order and pay data are read from the shared Constants.orderData and
 * Constants.payResponse, not from the event objects.
 */
package com.calnovan.client.business.main.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.GetPayDataResponse;
import com.calnovan.client.business.main.bean.NotifalPaytResRequest;
import com.calnovan.client.business.main.bean.OrderInfoRequest;
import com.calnovan.client.business.main.bean.PayMessage;
import com.calnovan.client.business.main.bean.PayRequest;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.model.PayHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.pay.PayUtils;
import com.calnovan.client.common.pay.alipay.PayResult;
import com.calnovan.client.common.pay.wxpay.WxPayResult;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

public class PayFragment extends Fragment {

    private static final String TAG = "Ehome" + PayFragment.class.getName();
    private View view_goBack, view_weixn, view_zhifubao;
    private TextView text_time, text_orderID, text_totalMoney;
    private ImageView image_weixn, image_zhifubao;
    private Button btn_pay, btn_NetAgain;
    private Context context;
    /**
     * Reused for every pay attempt: setRequest fills orderId, and the pay button fills payType
     * just before sending.
     */
    private PayRequest request = new PayRequest();
    /**
     * The two selection flags are kept mutually exclusive by the click listeners and by
     * onEvent(PayMessage), but both may be false at the same time.
     */
    private boolean tag_weixn = false;
    private boolean tag_zhifubao = false;

    private View rootView;
    /**
     * 订单的支付剩余时间
     */
    private long totalTime = 0;
    /**
     * Drives the one-second countdown by posting empty messages to itself; onDestroy clears its
     * queue and nulls it.
     */
    public Handler handlerTime;
    private SweetAlertDialog dialog;
    /**
     * 加载中、加载失败、加载成功布局
     */
    private View view_loading, view_netError, view_content;
    /**
     * 当前订单ID
     */
    private String orderid;
    /**
     * 加载后操作下一步的标识
     */
    private int nextTag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is paired with unregister in onDestroy, so the fragment receives the
        // four event types handled below for its whole lifetime, including while hidden.
        EventBus.getDefault().register(this);
        context = MainApplication.getInstance().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_pay, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findUI must run first because initData attaches listeners to the views it looks up.
        findUI();
        initData();
    }

    private void findUI() {

        view_goBack = rootView.findViewById(R.id.pay_back);
        text_time = (TextView) rootView.findViewById(R.id.pay_time);
        text_orderID = (TextView) rootView.findViewById(R.id.pay_orderid);
        text_totalMoney = (TextView) rootView.findViewById(R.id.pay_paymoney);
        image_weixn = (ImageView) rootView.findViewById(R.id.pay_weixn_image);
        image_zhifubao = (ImageView) rootView.findViewById(R.id.pay_zhifubao_image);
        btn_pay = (Button) rootView.findViewById(R.id.pay_btn_pay);
        view_weixn = rootView.findViewById(R.id.pay_weixn);
        view_zhifubao = rootView.findViewById(R.id.pay_zhifubao);
        dialog = Dialogutils.getDialog(getActivity());
        view_loading = rootView.findViewById(R.id.pay_loading);
        view_netError = rootView.findViewById(R.id.pay_neterror);
        view_content = rootView.findViewById(R.id.pay_content);
        btn_NetAgain = (Button) rootView.findViewById(R.id.pay_btn_Net);
    }

    private void initData() {

        // A click toggles this option, so clicking a selected option clears it and leaves neither
        // selected; selecting it also clears the other option.
        view_weixn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag_weixn = !tag_weixn;
                showWeixinImage(tag_weixn);
                if (tag_weixn) {
                    tag_zhifubao = false;
                    showZhiFuBaoImage(tag_zhifubao);
                }

            }
        });
        view_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag_zhifubao = !tag_zhifubao;
                showZhiFuBaoImage(tag_zhifubao);
                if (tag_zhifubao) {
                    tag_weixn = false;
                    showWeixinImage(tag_weixn);
                }
            }
        });
        view_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither option is selected, payType is not touched and keeps its earlier
                // value, or its default on the first attempt.
                showloading(true);
                if (tag_weixn) {
                    request.setPayType("1");
                } else if (tag_zhifubao) {
                    request.setPayType("2");
                }
                DebugLog.d(TAG, "订单支付页面支付参数:" + request.toString());
                PayHelper.getpayData(request);
            }
        });
        // Counts totalTime down in seconds and redraws the label each tick. For example, with
        // totalTime 3 it shows 3, 2, 1, one second apart, then shows 0 and stops rescheduling.
        handlerTime = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A value of 0 or less is shown once and the pending ticks are removed, so the
                // countdown ends without posting again.
                if (totalTime <= 0) {
                    PayHelper.showTime(totalTime, text_time, "支付剩余时间: ");
                    if (handlerTime != null)
                        handlerTime.removeCallbacksAndMessages(null);
                } else {
                    PayHelper.showTime(totalTime, text_time, "支付剩余时间: ");
                    totalTime--;
                    handlerTime.sendEmptyMessageDelayed(0, 1000);
                }
            }
        };
        btn_NetAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the same order-info request as setRequest, using the stored
                // orderid.
                showloading22();
                PayHelper.getOrderInfo(new OrderInfoRequest(orderid));
            }
        });
    }

    private void showWeixinImage(boolean isShow) {

        if (image_weixn != null) {
            if (isShow) {
                image_weixn.setVisibility(View.VISIBLE);
            } else {
                image_weixn.setVisibility(View.GONE);
            }
        }
    }

    private void showZhiFuBaoImage(boolean isShow) {

        if (image_zhifubao != null) {
            if (isShow) {
                image_zhifubao.setVisibility(View.VISIBLE);
            } else {
                image_zhifubao.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the countdown. Showing again does not restart it; only the next PayMessage
        // with code 1 does.
        if (hidden) {
            if (handlerTime != null) {
                handlerTime.removeCallbacksAndMessages(null);
            }
        } else {

            // Registers this fragment as current, which onPaySuccess checks before telling the
            // server about a payment.
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().payFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
            showloading(false);

        }
    }

    /**
     * Entry point used from outside: it stores the order id for retry and for success reporting,
     * and switches to the loading layout until order info arrives.
     */
    public void setRequest(String orderid, int tag) {
        nextTag = tag;
        this.orderid = orderid;
        request.setOrderId(orderid);
        showloading22();
        PayHelper.getOrderInfo(new OrderInfoRequest(orderid));
    }

    /**
     * 正在加载...
     */
    public void showloading22() {
        view_loading.setVisibility(View.VISIBLE);
        view_netError.setVisibility(View.GONE);
        view_content.setVisibility(View.GONE);

    }

    /**
     * 数据加载失败
     */
    public void shownNetError() {

        view_netError.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.GONE);
        view_content.setVisibility(View.GONE);
    }

    /**
     * 内容数据
     */
    public void showContent() {
        view_content.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.GONE);
        view_netError.setVisibility(View.GONE);
    }

    /**
     * Controls the modal dialog, not the loading layout. It shows the dialog only when it is not
     * already visible, and dismisses it without any check.
     */
    public void showloading(boolean isShow) {
        if (dialog != null) {
            if (isShow) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                DebugLog.d(TAG, "关闭对话框");
                dialog.dismiss();
            }
        }
    }

    //接受后台返回数据
    public void onEvent(GetPayDataResponse response) {
        // Delivered on the posting thread, as greenrobot EventBus does for onEvent. Code 1
        // launches the payment for the selected method, code -1 only closes the dialog, and any
        // other code leaves the dialog showing.
        DebugLog.d(TAG, "method：event()：接受到的返回数据:" + response.toString());
        if (response.getCode() == 1) {
            if (tag_weixn)
                PayUtils.wxPay(Constants.payResponse.getData().getAttach(), getActivity());
            else if (tag_zhifubao)
                PayUtils.aliPay(Constants.payResponse.getData().getAttach(), getActivity());
        } else if (response.getCode() == -1) {
            showloading(false);
        }
    }

    //订单信息
    public void onEvent(PayMessage response) {
        // Also delivered on the posting thread, so these view updates depend on the event being
        // posted from the main thread.
        DebugLog.d(TAG, "method：event()：接受到的返回数据:" + response.toString());
        if (response.getCode() == 1) {
            showContent();

            //订单号
            text_orderID.setText(Constants.orderData.getData().getOtherInfo().getOrderNo());
            //总价钱
            text_totalMoney.setText("¥ " + Constants.orderData.getData().getActuralPayPrice());
            //支付类型
            String payType = Constants.orderData.getData().getOtherInfo().getPayType();

            // A pay type already stored on the order preselects that method; an empty value or the
            // literal text "null" keeps the user's current choice.
            if (!TextUtils.isEmpty(payType) && !"null".equals(payType)) {
                //1-微信支付 2-支付宝支付
                if ("1".equals(payType)) {
                    tag_weixn = true;
                    showWeixinImage(true);
                    tag_zhifubao = false;
                    showZhiFuBaoImage(false);
                } else if ("2".equals(payType)) {
                    tag_zhifubao = true;
                    showZhiFuBaoImage(true);
                    tag_weixn = false;
                    showWeixinImage(false);
                }
            }
            //剩余时间

            if (TextUtils.isEmpty(Constants.orderData.getData().getRemainTime())) {
                text_time.setText("数据错误");
                return;
            }
            // remainTime is in milliseconds and is cut to whole seconds. For example, "90500"
            // gives 90, which starts a 90-second countdown.
            totalTime = Long.parseLong(Constants.orderData.getData().getRemainTime()) / 1000;
            if (totalTime < 0) {
                text_time.setText("数据错误");
            } else
                handlerTime.sendEmptyMessage(0);
        } else if (response.getCode() == -1) {
            shownNetError();
        }

    }


    //接收支付宝支付的返回结果
    public void onEventMainThread(PayResult payResult) {
        DebugLog.d(TAG, "method:onevnet()," + "支付宝支付返回结果：" + payResult.toString());
        // Only the status string "9000" counts as success and reports pay type "2"; any other
        // status closes the dialog and leaves the screen.
        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
            onPaySuccess("2");
        } else {
            showloading(false);
            MainPersenter.getInstance().goBackStackbutom();
        }
    }

    //接收微信支付的返回结果
    public void onEventMainThread(WxPayResult wxPayResult) {
        DebugLog.d(TAG, "method:onevnet()," + "微信支付返回结果：" + wxPayResult.toString());
        if (wxPayResult.getStatusCode() == 0) {
            // WeChat success is reported with pay type "1" after a one-second delay on a new
            // main-thread Handler; a non-zero status code goes back the same way as an Alipay
            // failure.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //支付成功
                    onPaySuccess("1");
                }
            }, 1000);

        } else {
            showloading(false);
            MainPersenter.getInstance().goBackStackbutom();
        }


    }

    /**
     * 支付成功后，通知服务器支付结果
     */
    private void onPaySuccess(String payType) {
        // Reports only while this fragment is current, so a result event that arrives after the
        // user leaves the screen sends nothing. The trade number comes from the shared pay
        // response, not from the result event.
        if (MainPersenter.getInstance().currentFragment == this) {
            DebugLog.d(TAG, "支付成功开始通知服务器支付结果");
            PayHelper.notifalPayRes(
                    new NotifalPaytResRequest(orderid,// 订单号
                            Constants.payResponse.getData().getTrade_no() //流水号
                            , payType) //支付类型
            );
        }
    }

    /**
     * 支付成功，前往订单页
     */
    public void afterPay2OrderFragment() {
        // Public, with no caller in this class; it closes the dialog and returns to the bottom of
        // the back stack.
        showloading(false);
        DebugLog.d(TAG, "支付成功,通知服务器完成人，通知结果查看以上信息");
        MainPersenter.getInstance().goBackStackbutom();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is emptied and nulled after unregistering, so no pending countdown tick
        // touches views once the fragment is gone.
        EventBus.getDefault().unregister(this);
        if (handlerTime != null)
            handlerTime.removeCallbacksAndMessages(null);
        handlerTime = null;
    }
}
