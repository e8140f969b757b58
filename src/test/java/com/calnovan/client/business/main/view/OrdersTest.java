/*
 * Base for the order-tab tests: it signs in before each test, can place an unpaid order straight
 * against the test server, opens the orders tab of MainActivity and finds an order's row in its
 * list. openOrders must run before row or shows, because only openOrders sets main and persenter.
 * row reads the app's own copy of the loaded orders in Constants.orderInfo to learn where the
 * order sits.
 */
package com.calnovan.client.business.main.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.google.gson.JsonParser;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;

/** The orders tab of user 10001 in community 101, and its rows. */
public abstract class OrdersTest extends AppTest {

    protected MainActivity main;
    protected MainPersenter persenter;

    @Before
    public void loggedInWithACommunity() {
        loggedInAt101("10001");
    }

    /** An order placed earlier and left unpaid (test setup: the purchase call itself). */
    static String unpaidOrder(String goodsId) throws Exception {
        // addressId and payType stay the same on every call; only the goods change, and one unit
        // of it is bought.
        String body = "{\"addressId\":\"70001\",\"payType\":\"2\",\"purchaseGoodsList\":[{\"goodsId\":\"" + goodsId + "\",\"purchaseNum\":\"1\"}]}";
        Request request = new Request.Builder().url(server.baseUrl() + "/mall/goodsPurchase.json?_t=10001")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // try-with-resources closes the response; the mer_priv value under data is the order id
        // that row and shows later match against getOrderId.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("mer_priv").getAsString();
        }
    }

    protected void openOrders() throws Exception {
        main = (MainActivity) launch();
        persenter = MainPersenter.getInstance();
        // The orders tab is clicked only once the start page is current, and the next wait holds
        // until orderlist_list is on screen.
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_order).performClick();
        waitFor(() -> persenter.orderListFragment.getView().findViewById(R.id.orderlist_list).isShown());
    }

    /** The list row of the order, scrolled into view; null while the list is not shown or does not hold it. */
    protected MyOrderItem row(String orderId) {
        RecyclerView list = (RecyclerView) persenter.orderListFragment.getView().findViewById(R.id.orderlist_list);
        if (!list.isShown()) return null;
        // Only the current page of orders (getDataPerPage) is searched, so an order kept on
        // another page gives null.
        List<OrderInfo.Info.Order> orders = Constants.orderInfo.getData().getDataPerPage();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderId().equals(orderId)) {
                list.scrollToPosition(i);
                // Scrolling is posted work, so the main looper is idled to lay the row out before
                // findViewByPosition reads it.
                shadowOf(Looper.getMainLooper()).idle();
                return (MyOrderItem) list.getLayoutManager().findViewByPosition(i);
            }
        }
        return null;
    }

    protected boolean shows(String orderId, String text) {
        MyOrderItem row = row(orderId);
        // Gives false rather than throwing while the row is missing, so it can be polled inside
        // waitFor.
        return row != null && texts(row).contains(text);
    }
}
