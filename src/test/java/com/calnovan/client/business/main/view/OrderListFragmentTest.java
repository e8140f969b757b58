package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.goods.Shopper;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.SharedUtils;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest extends AppTest {

    private MainActivity main;
    private MainPersenter persenter;

    @Before
    public void loggedInWithACommunity() {
        Constants.home = null;
        SharedUtils.put(MainApplication.getInstance(), "_t", "10001");
        SharedUtils.put(MainApplication.getInstance(), "homeinfo",
                "{\"id\":\"101\",\"name\":\"翠苑一区\",\"latitude\":\"30.28467\",\"longitude\":\"120.13562\"}");
    }

    /** An order placed earlier and left unpaid (test setup: the purchase call itself). */
    static String unpaidOrder(String goodsId) throws Exception {
        String body = "{\"addressId\":\"70001\",\"payType\":\"2\",\"purchaseGoodsList\":[{\"goodsId\":\"" + goodsId + "\",\"purchaseNum\":\"1\"}]}";
        Request request = new Request.Builder().url(server.baseUrl() + "/mall/goodsPurchase.json?_t=10001")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("mer_priv").getAsString();
        }
    }

    private void openOrders() throws Exception {
        main = (MainActivity) launch();
        persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_order).performClick();
        waitFor(() -> persenter.orderListFragment.getView().findViewById(R.id.orderlist_list).isShown());
    }

    /** The list row of the order, scrolled into view; null while the list is not shown or does not hold it. */
    private MyOrderItem row(String orderId) {
        RecyclerView list = (RecyclerView) persenter.orderListFragment.getView().findViewById(R.id.orderlist_list);
        if (!list.isShown()) return null;
        List<OrderInfo.Info.Order> orders = Constants.orderInfo.getData().getDataPerPage();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderId().equals(orderId)) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return (MyOrderItem) list.getLayoutManager().findViewByPosition(i);
            }
        }
        return null;
    }

    private boolean shows(String orderId, String text) {
        MyOrderItem row = row(orderId);
        return row != null && texts(row).contains(text);
    }

    /** Confirms the open warning dialog, then lets its result dialog run out (1.3 s). */
    private void confirmDialog(String until) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> until.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    @Test
    public void aShippedOrderIsConfirmedReceivedThenDeleted() throws Exception {
        openOrders();
        assertTrue(shows("80001", "待收货"));
        clickText(row("80001"), "确认收货");
        confirmDialog("确认收货成功");
        waitFor(() -> shows("80001", "已完成"));
        clickText(row("80001"), "删除订单");
        confirmDialog("删除订单成功");
        waitFor(() -> row("80001") == null);
    }

    @Test
    public void anUnpaidOrderIsCancelledFromItsDetail() throws Exception {
        String orderId = unpaidOrder("2006");
        openOrders();
        assertTrue(shows(orderId, "待付款"));
        row(orderId).findViewById(R.id.ehome_orderitem_context).performClick();
        View detail = persenter.orderInfoFragment.getView();
        waitFor(() -> detail.findViewById(R.id.orderinfo_context).isShown());
        assertTrue(texts(detail).contains("翠苑一区 3楼2单元501房间"));
        assertTrue(texts(detail).contains("¥39.90"));
        clickText(detail, "取消订单");
        confirmDialog("取消订单成功");
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows(orderId, "已取消"));
        assertEquals(View.GONE, row(orderId).findViewById(R.id.ehome_orderitem_btn_pay).getVisibility());
    }

    @Test
    public void aUserWithoutOrdersIsSentToShop() throws Exception {
        Shopper.signIn(server);
        main = (MainActivity) launch();
        persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_order).performClick();
        View page = persenter.orderListFragment.getView();
        waitFor(() -> page.findViewById(R.id.orderlist_nolistview).isShown());
        clickText(page, "去首页逛逛");
        assertTrue(persenter.currentFragment == persenter.indexFragment);
    }
}
