/*
 * Sends order requests as JSON POSTs through OKHttpUtils: fetching, refreshing and paging the
 * order list, and cancelling, confirming receipt of and deleting an order. No method returns a
 * result; each callback reports back by posting a status object on the default EventBus. Every
 * callback takes the same path: an empty body or a failed Gson parse counts as failure, server
 * codes 200 to 206 show an exit dialog on MainPersenter's mainActivity and post nothing, code 1 is
 * success, and any other code is failure. A successful list response is written to the shared
 * static Constants.orderInfo before its event is posted.
 */
package com.calnovan.client.business.main.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.CancleOrderNetResponse;
import com.calnovan.client.business.main.bean.CancleOrderRequest;
import com.calnovan.client.business.main.bean.CancleorderResponse;
import com.calnovan.client.business.main.bean.ConfrimOrderNetResponse;
import com.calnovan.client.business.main.bean.ConfrimOrderRequest;
import com.calnovan.client.business.main.bean.ConfrimOrderResponse;
import com.calnovan.client.business.main.bean.DelectOrderNetResponse;
import com.calnovan.client.business.main.bean.DelectOrderRequest;
import com.calnovan.client.business.main.bean.DelectorderaResponse;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.bean.OrderListEventBusResponse;
import com.calnovan.client.business.main.bean.OrderListRequest;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;

/**
 * Holds only static methods and fields. Callers use it without an instance, and results arrive
 * later through EventBus subscribers.
 */
public class OrderListHelper {

    /**
     * Log tag: the fixed prefix joined to the fully qualified class name.
     */
    private static final String TAG = "ehome" + OrderListHelper.class.getName();
    /**
     * Evaluated once when the class loads, from whatever base URL ConfigFactory gives at that
     * moment. It is public and not final, so a reassignment changes the endpoint for all three
     * list methods. The cancel, confirm and delete methods ignore it and build their own local
     * URLs.
     */
    public static String url = ConfigFactory.newInstance().getBaseUrl() + "/order/myOrders.json";

    /**
     * Initial load of the order list. Posts 1 when data is valid, -2 when the server answers code
     * 1 with no orders, and -1 for any other failure. Unlike the refresh and load-more variants,
     * it shows no toast.
     */
    public static void getData(OrderListRequest request) {
        Log.i(TAG, "订单列表发送请求信息:" + request.toString());
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(request)).postExecute(new UserCallback() {

            @Override
            public void onSuccess(Call call, Object response) {
                // The cast assumes UserCallback delivers the body as a String. Any other type
                // would throw ClassCastException inside the callback.
                String res = (String) response;
                Log.i(TAG, "我的订单列表请求数据:" + res);
                // TextUtils.isEmpty is true for both null and "", so both cases post -1.
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "订单列表json为null");
                    EventBus.getDefault().post(new OrderListEventBusResponse(-1));
                    return;
                }
                // A null result means GsonUtil could not turn the body into an OrderInfo.
                OrderInfo orderInfo = GsonUtil.fromGson(res, OrderInfo.class);
                if (orderInfo == null) {
                    DebugLog.d(TAG, "gson个格式化结果对象：orderInfo为null");
                    EventBus.getDefault().post(new OrderListEventBusResponse(-1));
                    return;
                }
                // Codes 200 through 206 are handled apart from ordinary errors. For example, 206
                // opens the dialog, while 207 falls to the else branch and posts -1. This branch
                // returns without posting, so a subscriber waiting on this request gets no status
                // event.
                if (orderInfo.getCode() >= 200 && orderInfo.getCode() < 207) {
                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, orderInfo.getMsg()).show();
                    return;
                }
                // The list counts as valid only when getData(), its page list and at least one
                // entry are all present.
                if (orderInfo.getCode() == 1) {
                    // If any of the three checks fails, posts -2 and leaves Constants.orderInfo
                    // unchanged, so it still holds the previous response.
                    if (orderInfo.getData() == null || orderInfo.getData().getDataPerPage() == null || orderInfo.getData().getDataPerPage().size() == 0) {
                        DebugLog.d(TAG, "订单列表数据为null");
                        EventBus.getDefault().post(new OrderListEventBusResponse(-2));
                        return;
                    }
                    DebugLog.d(TAG, "订单列表返回数据有效");
                    // Stored before the event is posted, so a subscriber that reads
                    // Constants.orderInfo while handling status 1 sees this response.
                    Constants.orderInfo = orderInfo;
                    EventBus.getDefault().post(new OrderListEventBusResponse(1));
                } else {
                    DebugLog.d(TAG, "订单列表服务器返回code:0");
                    EventBus.getDefault().post(new OrderListEventBusResponse(-1));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Transport failures arrive here as an IOException and map to the same -1 as a bad
                // body.
                DebugLog.d(TAG, "获取我的订单列表失败,网络问题");
                EventBus.getDefault().post(new OrderListEventBusResponse(-1));
            }
        });

    }

    /**
     * 刷新
     */

    public static void onRefresh(OrderListRequest request) {
        // Same request and checks as getData, but it uses its own status codes: 3 for valid data,
        // -4 for an empty list, -3 for failure. It also toasts each failure.
        Log.i(TAG, "订单列表发送请求信息:" + request.toString());
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(request)).postExecute(new UserCallback() {

            @Override
            public void onSuccess(Call call, Object response) {
                String res = (String) response;
                Log.i(TAG, "我的订单列表请求数据:" + res);
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "订单列表json为null");
                    // The application context is used because this static helper holds no
                    // Activity.
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new OrderListEventBusResponse(-3));
                    return;
                }
                OrderInfo orderInfo = GsonUtil.fromGson(res, OrderInfo.class);
                if (orderInfo == null) {
                    DebugLog.d(TAG, "gson个格式化结果对象：orderInfo为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new OrderListEventBusResponse(-3));
                    return;
                }
                // Same 200 to 206 rule as getData: dialog shown, no event posted.
                if (orderInfo.getCode() >= 200 && orderInfo.getCode() < 207) {
                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, orderInfo.getMsg()).show();
                    return;
                }

                if (orderInfo.getCode() == 1) {
                    // An empty refreshed list toasts "no data" and posts -4, keeping the old
                    // Constants.orderInfo.
                    if (orderInfo.getData() == null || orderInfo.getData().getDataPerPage() == null || orderInfo.getData().getDataPerPage().size() == 0) {
                        DebugLog.d(TAG, "订单列表数据为null");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new OrderListEventBusResponse(-4));
                        return;
                    }
                    DebugLog.d(TAG, "订单列表返回数据有效");
                    // The whole stored response is replaced by the refreshed one before status 3
                    // is posted.
                    Constants.orderInfo = orderInfo;
                    EventBus.getDefault().post(new OrderListEventBusResponse(3));
                } else {
                    DebugLog.d(TAG, "订单列表服务器返回code:0");
                    // The server's own message is shown when the code is neither 1 nor in 200 to
                    // 206.
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), orderInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new OrderListEventBusResponse(-3));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                DebugLog.d(TAG, "获取我的订单列表失败,网络问题");
                // Network failure toasts a connection message and posts -3, the same code as a bad
                // body.
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网络连接有问题，请重新连接网络", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new OrderListEventBusResponse(-3));
            }
        });

    }

    /**
     * 加载更多
     */

    public static void onLoadMore(OrderListRequest request) {
        // Paging variant of the list request with its own status codes: 5 for valid data, -6 for
        // an empty page, -5 for failure. Which page is fetched depends entirely on the request
        // object passed in.
        Log.i(TAG, "订单列表发送请求信息:" + request.toString());
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(request)).postExecute(new UserCallback() {

            @Override
            public void onSuccess(Call call, Object response) {
                String res = (String) response;
                Log.i(TAG, "我的订单列表请求数据:" + res);
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "订单列表json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    // Failure code -5 here keeps load-more failures distinct from refresh (-3) and
                    // initial load (-1).
                    EventBus.getDefault().post(new OrderListEventBusResponse(-5));
                    return;
                }
                OrderInfo orderInfo = GsonUtil.fromGson(res, OrderInfo.class);
                if (orderInfo == null) {
                    DebugLog.d(TAG, "gson个格式化结果对象：orderInfo为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new OrderListEventBusResponse(-5));
                    return;
                }
                if (orderInfo.getCode() >= 200 && orderInfo.getCode() < 207) {
                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, orderInfo.getMsg()).show();
                    return;
                }
                if (orderInfo.getCode() == 1) {
                    // An empty page is reported as -6, apart from a failed request, so a
                    // subscriber can tell "no more orders" from an error.
                    if (orderInfo.getData() == null || orderInfo.getData().getDataPerPage() == null || orderInfo.getData().getDataPerPage().size() == 0) {
                        DebugLog.d(TAG, "订单列表数据为null");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new OrderListEventBusResponse(-6));
                        return;
                    }
                    DebugLog.d(TAG, "订单列表返回数据有效");
                    // Replaces the stored response with this page's response alone. Nothing here
                    // appends it to earlier pages.
                    Constants.orderInfo = orderInfo;
                    EventBus.getDefault().post(new OrderListEventBusResponse(5));
                } else {
                    DebugLog.d(TAG, "订单列表服务器返回code:0");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), orderInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    // A server refusal is posted as -5, the same code as a network failure in
                    // onFail below.
                    EventBus.getDefault().post(new OrderListEventBusResponse(-5));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                DebugLog.d(TAG, "获取我的订单列表失败,网络问题");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网络连接有问题，请重新连接网络", Toast.LENGTH_SHORT).show();
                // The toast text and -5 code match the refresh failure path, differing only in the
                // number posted.
                EventBus.getDefault().post(new OrderListEventBusResponse(-5));
            }
        });
    }

    /**
     * 订单取消
     */

    public static void cancleOrder(CancleOrderRequest request, final int type) {
        // This local url shadows the static list URL field and is rebuilt from ConfigFactory on
        // every call.
        String url = ConfigFactory.newInstance().getBaseUrl() + "/order/cancelOrder.json";
        // type is only logged and passed through. Every CancleorderResponse carries it so the
        // subscriber can tell which screen started the cancel.
        DebugLog.d(TAG, "发送取消订单请求，订单ID：" + request.toString() + "请求类型:" + type);
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(request)).postExecute(new UserCallback() {

            @Override
            public void onSuccess(Call call, Object response) {
                String res = (String) response;
                Log.i(TAG, "取消订单返回数据:" + res);
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "取消订单返回json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "取消订单失败", Toast.LENGTH_SHORT).show();
                    // Cancel results use 1 for success and -1 for every failure kind.
                    EventBus.getDefault().post(new CancleorderResponse(-1, type));
                    return;
                }
                // The body is parsed as CancleOrderNetResponse; a null result is treated like an
                // empty body.
                CancleOrderNetResponse cancleResponse = GsonUtil.fromGson(res, CancleOrderNetResponse.class);
                if (cancleResponse == null) {
                    DebugLog.d(TAG, "gson个格式化结果对象：CancleOrderNetResponse为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "取消订单失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new CancleorderResponse(-1, type));
                    return;
                }
                // Codes 200 to 206 show the exit dialog and post no CancleorderResponse, so the
                // caller gets no result event.
                if (cancleResponse.getCode() >= 200 && cancleResponse.getCode() < 207) {
                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, cancleResponse.getMsg()).show();
                    return;
                }
                // Only code 1 counts as a completed cancel; the success toast is shown before the
                // event is posted.
                if (cancleResponse.getCode() == 1) {
                    DebugLog.d(TAG, "取消订单返回数据有效");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "订单已取消", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new CancleorderResponse(1, type));
                } else {
                    DebugLog.d(TAG, "取消订单服务器返回code:0");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), cancleResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new CancleorderResponse(-1, type));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                DebugLog.d(TAG, "取消订单失败,网络问题");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "取消订单失败", Toast.LENGTH_SHORT).show();
                // A network failure posts -1 with the same type, so the caller handles it like a
                // server refusal.
                EventBus.getDefault().post(new CancleorderResponse(-1, type));
            }
        });

    }

    /**
     * 确认收货
     */

    public static void confrimOrder(ConfrimOrderRequest request, final int type) {
        // Confirm-receipt request with its endpoint built per call. type is echoed back in every
        // ConfrimOrderResponse.
        String url = ConfigFactory.newInstance().getBaseUrl() + "/order/confirmReceiveGoods.json";
        DebugLog.d(TAG, "发送确认收货s请求，订单ID：" + request.toString() + "请求来源:" + type);
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(request)).postExecute(new UserCallback() {

            @Override
            public void onSuccess(Call call, Object response) {
                String res = (String) response;
                Log.i(TAG, "确认收货返回数据:" + res);
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "确认收货返回json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "确认收货失败", Toast.LENGTH_SHORT).show();
                    // Empty body: toast, then -1 with the original type.
                    EventBus.getDefault().post(new ConfrimOrderResponse(-1, type));
                    return;
                }
                // Parsed as ConfrimOrderNetResponse; a null result follows the same failure path
                // as an empty body.
                ConfrimOrderNetResponse confrimResponse = GsonUtil.fromGson(res, ConfrimOrderNetResponse.class);
                if (confrimResponse == null) {
                    DebugLog.d(TAG, "gson个格式化结果对象：ConfrimOrderNetResponse为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "确认收货失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ConfrimOrderResponse(-1, type));
                    return;
                }
                // Same 200 to 206 rule: dialog on mainActivity, no ConfrimOrderResponse posted.
                if (confrimResponse.getCode() >= 200 && confrimResponse.getCode() < 207) {
                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, confrimResponse.getMsg()).show();
                    return;
                }
                // Code 1 toasts that receipt was confirmed and posts 1 with type.
                if (confrimResponse.getCode() == 1) {
                    DebugLog.d(TAG, "确认收货返回数据有效");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "您已确认收货", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ConfrimOrderResponse(1, type));
                } else {
                    DebugLog.d(TAG, "确认收货服务器返回code:0");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), confrimResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    // Any other code shows the server message and posts -1.
                    EventBus.getDefault().post(new ConfrimOrderResponse(-1, type));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                DebugLog.d(TAG, "确认收货失败,网络问题");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "确认收货失败", Toast.LENGTH_SHORT).show();
                // An IOException maps to the same -1 result as a server refusal.
                EventBus.getDefault().post(new ConfrimOrderResponse(-1, type));
            }
        });

    }

    /**
     * Deletes an order with the same flow as cancel and confirm. Results are posted as
     * DelectorderaResponse: 1 on success, -1 on failure, always paired with the caller's type.
     */
    public static void delectOrder(DelectOrderRequest request, final int type) {
        // Local endpoint, built from the current base URL on each call.
        String url = ConfigFactory.newInstance().getBaseUrl() + "/order/delOrder.json";
        DebugLog.d(TAG, "发送删除订单请求，订单ID：" + request.toString() + "请求来源：" + type);
        OKHttpUtils.getInstance().url(url).postJsonString(new Gson().toJson(request)).postExecute(new UserCallback() {

            @Override
            public void onSuccess(Call call, Object response) {
                String res = (String) response;
                Log.i(TAG, "删除订单返回数据:" + res);
                if (TextUtils.isEmpty(res)) {
                    DebugLog.d(TAG, "删除订单返回json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "删除订单失败", Toast.LENGTH_SHORT).show();
                    // Empty body: toast a delete failure and post -1 with type.
                    EventBus.getDefault().post(new DelectorderaResponse(-1, type));
                    return;
                }
                // Parsed as DelectOrderNetResponse; a null result is handled on the next lines
                // like an empty body.
                DelectOrderNetResponse delectResponse = GsonUtil.fromGson(res, DelectOrderNetResponse.class);
                if (delectResponse == null) {
                    DebugLog.d(TAG, "gson个格式化结果对象：ConfrimOrderNetResponse为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "删除订单失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new DelectorderaResponse(-1, type));
                    return;
                }
                // Codes 200 to 206 show the exit dialog and return before any DelectorderaResponse
                // is posted.
                if (delectResponse.getCode() >= 200 && delectResponse.getCode() < 207) {
                    Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, delectResponse.getMsg()).show();
                    return;
                }
                // Only code 1 reports the order as deleted.
                if (delectResponse.getCode() == 1) {
                    DebugLog.d(TAG, "删除订单返回数据有效");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "您已删除订单", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new DelectorderaResponse(1, type));
                } else {
                    DebugLog.d(TAG, "删除订单服务器返回code:0");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), delectResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    // Other codes show the server's message and post -1.
                    EventBus.getDefault().post(new DelectorderaResponse(-1, type));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                DebugLog.d(TAG, "删除订单失败,网络问题");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "删除订单失败", Toast.LENGTH_SHORT).show();
                // A network failure toasts the same text as a parse failure and posts -1 with
                // type.
                EventBus.getDefault().post(new DelectorderaResponse(-1, type));
            }
        });

    }
}
