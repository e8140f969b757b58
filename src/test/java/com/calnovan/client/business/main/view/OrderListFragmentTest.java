/*
 * Takes orders through their life on the order list. A shipped order is confirmed as received and
 * then deleted. An unpaid order is cancelled from its detail page, and a user with no orders is
 * sent back to the home page. confirmDialog confirms the warning dialog, waits for the result
 * title and advances the main looper past that dialog's timed close, so the next click reaches the
 * list.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.business.goods.Shopper;
import com.calnovan.client.business.main.presenter.MainPersenter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest extends OrdersTest {

    /** Confirms the open warning dialog, then lets its result dialog run out (1.3 s). */
    private void confirmDialog(String until) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> until.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        // 1300 ms of virtual time on the main looper covers the result dialog's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    @Test
    public void aShippedOrderIsConfirmedReceivedThenDeleted() throws Exception {
        openOrders();
        // Order 80001 starts out waiting for receipt, and confirming it should move it to
        // completed.
        assertTrue(shows("80001", "待收货"));
        clickText(row("80001"), "确认收货");
        confirmDialog("确认收货成功");
        waitFor(() -> shows("80001", "已完成"));
        clickText(row("80001"), "删除订单");
        confirmDialog("删除订单成功");
        // Deletion is checked by the row no longer being laid out in the list.
        waitFor(() -> row("80001") == null);
    }

    @Test
    public void anUnpaidOrderIsCancelledFromItsDetail() throws Exception {
        // unpaidOrder returns the id to look up, so the rows below key on that id and not on a
        // fixed one.
        String orderId = unpaidOrder("2006");
        openOrders();
        assertTrue(shows(orderId, "待付款"));
        row(orderId).findViewById(R.id.ehome_orderitem_context).performClick();
        View detail = persenter.orderInfoFragment.getView();
        waitFor(() -> detail.findViewById(R.id.orderinfo_context).isShown());
        // The detail must show the delivery address and the price, ¥39.90.
        assertTrue(texts(detail).contains("翠苑一区 3楼2单元501房间"));
        assertTrue(texts(detail).contains("¥39.90"));
        clickText(detail, "取消订单");
        confirmDialog("取消订单成功");
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows(orderId, "已取消"));
        // A cancelled order no longer offers the pay button.
        assertEquals(View.GONE, row(orderId).findViewById(R.id.ehome_orderitem_btn_pay).getVisibility());
    }

    @Test
    public void aUserWithoutOrdersIsSentToShop() throws Exception {
        // This test signs in with Shopper instead of the orders setup, so the orders tab meets an
        // empty list.
        Shopper.signIn(server);
        main = (MainActivity) launch();
        persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_order).performClick();
        View page = persenter.orderListFragment.getView();
        waitFor(() -> page.findViewById(R.id.orderlist_nolistview).isShown());
        clickText(page, "去首页逛逛");
        // Asserted directly after the click, so the switch back to the home page happens within
        // the click.
        assertTrue(persenter.currentFragment == persenter.indexFragment);
    }
}
