/*
 * Walks a fresh user from the mall tab to a placed order. Either the cart checkout or "buy now" is
 * used, with the Alipay and WeChat payment classes set to pay or not. openShop starts the main
 * screen and keeps its presenter. ordersTabAfter later uses that presenter to hand the confirm
 * screen's closing intent back to main and read the single order in the orders tab. Since the
 * payment switches are static, they are reset after each test.
 */
package com.calnovan.client.business.goods.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.goods.Shopper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.business.main.view.MyOrderItem;
import com.calnovan.client.common.global.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Checking out the goods of a new user, from the cart or "buy now", and paying or not. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest extends AppTest {

    private String userId;
    private MainActivity main;
    private MainPersenter persenter;

    @Before
    public void aNewUser() throws Exception {
        // Static fields outlive a single test in one JVM, so this one is cleared before each new
        // user signs in.
        Constants.home = null;
        userId = Shopper.signIn(server);
    }

    @After
    public void paymentsUnpaidAgain() {
        // The WeChat test turns paying on, and both switches are set back to not paying here, so
        // the next test starts with unpaid payments.
        PayTask.setPays(false);
        WXAPIFactory.setPays(false);
    }

    private void openShop() throws Exception {
        main = (MainActivity) launch();
        persenter = MainPersenter.getInstance();
        // The shop tab is tapped only after the presenter shows its index fragment.
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_shop).performClick();
        waitFor(() -> shown(main).contains("红富士苹果 5斤装"));
    }

    private GoodsDetailActivity openApples() throws Exception {
        clickText(main.getWindow().getDecorView(), "红富士苹果 5斤装");
        GoodsDetailActivity detail = (GoodsDetailActivity) follow(main);
        // The helper returns only once ll_dialog is gone, and the taps that follow on the page
        // depend on that.
        waitFor(() -> detail.findViewById(R.id.ll_dialog).getVisibility() == View.GONE);
        return detail;
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Test setup: an address saved earlier by the user. */
    private void savedAddress(String buildingNo) throws Exception {
        // The request body names the building, unit, room, contact name and contact phone. The
        // user id travels as _t, together with community 101.
        String json = "{\"buildingNo\":\"" + buildingNo + "\",\"unitNo\":\"1\",\"roomNo\":\"301\",\"customerName\":\"王先生\",\"customerPhone\":\"13700000001\"}";
        Request request = new Request.Builder().url(server.baseUrl() + "/mall/addOrderAddress.json?_t=" + userId + "&community_id=101")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Only the server-side effect matters, so the response is closed unread.
        new OkHttpClient().newCall(request).execute().close();
    }

    /** After paying (or not), the screen hands over to the orders tab of the main screen. */
    private MyOrderItem ordersTabAfter(ConfirmOrderActivity confirm) throws Exception {
        waitFor(confirm::isFinishing);
        // The confirm screen must hand over to MainActivity, and the assertion checks that.
        Intent back = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Robolectric records the start but does not deliver it, so the intent is passed to the
        // existing main screen as a new intent.
        new Instrumentation().callActivityOnNewIntent(main, back);
        View list = persenter.orderListFragment.getView().findViewById(R.id.orderlist_list);
        // The wait ends only when the orders list is showing and holds exactly one order, the one
        // just placed.
        waitFor(() -> list.isShown() && ((RecyclerView) list).getChildCount() == 1);
        return (MyOrderItem) ((RecyclerView) list).getChildAt(0);
    }

    @Test
    public void aCartCheckoutLeftUnpaidByAlipayStaysUnpaidAndLeavesTheCart() throws Exception {
        openShop();
        GoodsDetailActivity detail = openApples();
        detail.findViewById(R.id.tv_add_shopping_cart).performClick();
        // The red point shows once the server has taken the item into the cart.
        waitFor(() -> detail.findViewById(R.id.view_red_point).getVisibility() == View.VISIBLE);
        detail.finish();
        main.findViewById(R.id.tv_shopping_cart).performClick();
        Activity cart = follow(main);
        waitFor(() -> shown(cart).contains("结算"));
        clickText(cart.getWindow().getDecorView(), "结算");
        // The confirm screen starts only after the checkout request returns, so the test waits for
        // it.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = (ConfirmOrderActivity) follow(cart);

        // A new user has no saved address, so the empty-address form is shown.
        assertTrue(confirm.findViewById(R.id.rl_confirm_order_noaddress).isShown());
        type(confirm, R.id.et_confirm_order_unitno, "2");
        type(confirm, R.id.et_confirm_order_roomno, "601");
        type(confirm, R.id.et_confirm_order_customer_name, "赵女士");
        type(confirm, R.id.et_confirm_order_customer_phone, "13700000002");
        confirm.findViewById(R.id.confrimorder_goodlist_pay_ali).performClick();
        confirm.findViewById(R.id.confrimorder_goodlist_btnline_quren).performClick();
        // Unit, room, name and phone are filled in, but without a building number the order is
        // refused with this toast.
        waitFor(() -> "请输入楼号".equals(ShadowToast.getTextOfLatestToast()));
        type(confirm, R.id.et_confirm_order_buildingNo, "6");
        // With the building number set, the order goes through. Alipay is still set not to pay, so
        // the order stays unpaid.
        confirm.findViewById(R.id.confrimorder_goodlist_btnline_quren).performClick();

        MyOrderItem order = ordersTabAfter(confirm);
        // The order reads 待付款, meaning awaiting payment.
        assertTrue(texts(order).contains("待付款"));
        assertTrue(texts(order).contains("红富士苹果 5斤装"));
        Activity again = start(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        // The cart screen shows its empty view, so the checkout removed the goods from the cart.
        waitFor(() -> again.findViewById(R.id.rl_shopping_nolistview).isShown());
    }

    @Test
    public void aBuyNowPaidByWeChatGoesToANewAddressMadeTheDefault() throws Exception {
        // The address is saved before the shop opens, so the confirm screen shows it as the
        // address already chosen.
        savedAddress("3");
        openShop();
        GoodsDetailActivity detail = openApples();
        detail.findViewById(R.id.tv_buy_now).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = (ConfirmOrderActivity) follow(detail);
        assertTrue(shown(confirm).contains("翠苑一区3号楼1单元301室"));

        confirm.findViewById(R.id.rl_confirm_order_haveaddress).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        // The controller is kept so the list can be paused and resumed around adding an address.
        ActivityController<AddressListActivity> picker = Robolectric.buildActivity(AddressListActivity.class, pick).setup();
        AddressListActivity addresses = picker.get();
        RecyclerView list = (RecyclerView) addresses.findViewById(R.id.adresslist_list);
        waitFor(() -> list.getChildCount() == 1);
        clickText(addresses.getWindow().getDecorView(), "新增收货地址");
        // Pausing the list here means the resume below runs again after the new address is saved.
        picker.pause();
        AddAddressActivity add = (AddAddressActivity) follow(addresses);
        type(add, R.id.newadress_adress_buildingNo, "7");
        type(add, R.id.newadress_unitno, "1");
        type(add, R.id.newadress_roomno, "301");
        type(add, R.id.newadress_name, "王先生");
        type(add, R.id.newadress_phone, "13700000001");
        clickText(add.getWindow().getDecorView(), "保存");
        waitFor(add::isFinishing);
        picker.resume();
        // After the resume, the list shows both the saved address and the new one.
        waitFor(() -> list.getChildCount() == 2);
        // Tapping the first button on row 1, the new address, moves it to row 0 with its hint
        // shown.
        list.getChildAt(1).findViewById(R.id.adresslist_item_buttom1).performClick();
        waitFor(() -> texts(list.getChildAt(0)).contains("7号楼") && list.getChildAt(0).findViewById(R.id.adresslist_item_hint).isShown());
        addresses.onBackPressed();
        // The picker's result is handed to the confirm screen by hand, along with the intent it
        // was started with.
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(shown(confirm).contains("翠苑一区7号楼1单元301室"));

        WXAPIFactory.setPays(true);
        confirm.findViewById(R.id.confrimorder_goodlist_btnline_quren).performClick();
        // With WeChat set to pay, the payment starts an activity from the application context
        // rather than from the confirm screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        followApp();
        MyOrderItem order = ordersTabAfter(confirm);
        // The paid order reads 待发货, meaning awaiting shipment.
        assertTrue(texts(order).contains("待发货"));
        order.findViewById(R.id.ehome_orderitem_context).performClick();
        View info = persenter.orderInfoFragment.getView();
        waitFor(() -> info.findViewById(R.id.orderinfo_context).isShown());
        // The order detail writes the same address in a different form from the one on the confirm
        // screen.
        assertTrue(texts(info).contains("翠苑一区 7楼1单元301房间"));
    }
}
