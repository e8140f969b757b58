package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.SharedUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest extends AppTest {

    private MainActivity main;
    private MainPersenter persenter;

    @Before
    public void loggedInWithACommunity() {
        Constants.home = null;
        SharedUtils.put(MainApplication.getInstance(), "_t", "10001");
        SharedUtils.put(MainApplication.getInstance(), "homeinfo",
                "{\"id\":\"101\",\"name\":\"翠苑一区\",\"latitude\":\"30.28467\",\"longitude\":\"120.13562\"}");
    }

    @After
    public void paymentsUnpaidAgain() {
        PayTask.setPays(false);
        WXAPIFactory.setPays(false);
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

    /** From the order's 付款 button to the pay screen, loaded. */
    private View payScreen(String orderId) throws Exception {
        clickText(row(orderId), "付款");
        View pay = persenter.payFragment.getView();
        waitFor(() -> pay.findViewById(R.id.pay_content).isShown());
        return pay;
    }

    @Test
    public void anUnpaidOrderIsPaidLaterOnlyWhenAlipayPays() throws Exception {
        String orderId = OrderListFragmentTest.unpaidOrder("2002");
        openOrders();
        View pay = payScreen(orderId);
        assertTrue(texts(pay).contains("¥ 35.00"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_zhifubao_image).getVisibility());
        clickText(pay, "确认支付");
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows(orderId, "待付款"));

        PayTask.setPays(true);
        clickText(payScreen(orderId), "确认支付");
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows(orderId, "待发货"));
    }

    @Test
    public void weChatPayTakesOverWhenChosen() throws Exception {
        String orderId = OrderListFragmentTest.unpaidOrder("2003");
        openOrders();
        View pay = payScreen(orderId);
        clickText(pay, "微信支付");
        WXAPIFactory.setPays(true);
        clickText(pay, "确认支付");
        waitFor(() -> shadowOf(MainApplication.getInstance()).peekNextStartedActivity() != null);
        followApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows(orderId, "待发货"));
    }
}
