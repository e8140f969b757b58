/*
 * Pays an unpaid order from the orders tab. The payment SDK classes PayTask and WXAPIFactory
 * switch between declining and paying through setPays. An order's row moves from 待付款 to 待发货 only
 * after a run in which payment was turned on.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest extends OrdersTest {

    @After
    public void paymentsUnpaidAgain() {
        // Both are set back to declining after every test, so a test that turned payment on cannot
        // make the next one pay.
        PayTask.setPays(false);
        WXAPIFactory.setPays(false);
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
        String orderId = unpaidOrder("2002");
        openOrders();
        View pay = payScreen(orderId);
        assertTrue(texts(pay).contains("¥ 35.00"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_zhifubao_image).getVisibility());
        clickText(pay, "确认支付");
        // PayTask still declines here, so confirming returns to the list with the order still 待付款.
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows(orderId, "待付款"));

        PayTask.setPays(true);
        // The pay screen is reached again from the row's 付款 button, because the first attempt left
        // it.
        clickText(payScreen(orderId), "确认支付");
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows(orderId, "待发货"));
    }

    @Test
    public void weChatPayTakesOverWhenChosen() throws Exception {
        String orderId = unpaidOrder("2003");
        openOrders();
        View pay = payScreen(orderId);
        clickText(pay, "微信支付");
        // Payment is turned on after 微信支付 is chosen and before 确认支付, the click that starts the
        // payment.
        WXAPIFactory.setPays(true);
        clickText(pay, "确认支付");
        // The WeChat payment is expected to start another activity from the application context,
        // and the test waits for it before following it.
        waitFor(() -> shadowOf(MainApplication.getInstance()).peekNextStartedActivity() != null);
        followApp();
        // Advances the main looper's clock by a second, so delayed work posted after the return
        // runs before the order's status is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows(orderId, "待发货"));
    }
}
