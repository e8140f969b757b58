/*
 * Checks the shopping cart screen against the test server, with one product from each of two shops
 * added beforehand. The setup signs in and adds each product through its detail screen, so the
 * cart is built the way the app builds it. It then opens the main screen on its index page and
 * switches to the mall tab. Each test opens the cart from that tab, using `line` to reach one
 * product row inside a shop's nested list. The tests check the running totals, persistence after
 * closing and reopening the cart, and the order handed to the confirm screen.
 */
package com.calnovan.client.business.goods.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.goods.Shopper;
import com.calnovan.client.business.goods.bean.ConfirmGoods;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cart, opened from the mall tab, with goods of two shops in it. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest extends AppTest {

    /**
     * The main screen, left on the mall tab by the setup; `openCart` clicks its cart button and
     * follows the screen it starts.
     */
    private MainActivity main;

    @Before
    public void twoShopsGoodsInTheCart() throws Exception {
        Constants.home = null;
        Shopper.signIn(server);
        addToCart("2001");
        addToCart("2004");
        main = (MainActivity) launch();
        MainPersenter persenter = MainPersenter.getInstance();
        // The mall tab is clicked only after the presenter has settled on the index fragment, so
        // the tab switch does not race the first fragment load.
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_shop).performClick();
    }

    /** As the goods page adds them: its "add to cart" button. */
    private void addToCart(String goodsId) throws Exception {
        // Each product gets its own detail screen, started with the product id in the "goodsid"
        // extra.
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsid", goodsId));
        // The add button is clicked only after `ll_dialog` is gone, and the helper waits for the
        // red point before returning, so the first add has finished before the second one starts.
        waitFor(() -> detail.findViewById(R.id.ll_dialog).getVisibility() == View.GONE);
        detail.findViewById(R.id.tv_add_shopping_cart).performClick();
        waitFor(() -> detail.findViewById(R.id.view_red_point).getVisibility() == View.VISIBLE);
    }

    private ShoppingCartActivity openCart() throws Exception {
        main.findViewById(R.id.tv_shopping_cart).performClick();
        // The cart is whatever activity the main screen started last.
        ShoppingCartActivity cart = (ShoppingCartActivity) follow(main);
        // The outer list only gets an adapter once the cart data has been bound, so rows can be
        // looked up after this wait.
        waitFor(() -> ((ListView) cart.findViewById(R.id.rv_shopping_cart)).getAdapter() != null);
        waitFor(() -> true);
        return cart;
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The goods row of a shop's cart (row shop) at position line. */
    private static View line(ShoppingCartActivity cart, int shop, int line) {
        // Positions are child views of the visible lists, not adapter indexes, so this only works
        // while every row is on screen. For example, `line(cart, 0, 0)` is the first product of
        // the first shop.
        View row = ((ListView) cart.findViewById(R.id.rv_shopping_cart)).getChildAt(shop);
        return ((ListView) row.findViewById(R.id.rv_shopping_cart_child)).getChildAt(line);
    }

    @Test
    public void theCartGroupsByShopAndKeepsAChangedCountAndARemovedLine() throws Exception {
        ShoppingCartActivity cart = openCart();
        // The whole screen text must show both shops in order, each with its product, its total
        // and its checkout button.
        assertTrue(shown(cart).matches(".*鲜果坊 \\|.*红富士苹果 5斤装 \\|.*¥ 29.9 \\| 结算 \\| 好邻居便利店 \\| 花生油 5L \\|.*¥ 89.9 \\| 结算 \\|"));
        // A single tap on plus raises the count to 2, so the first shop's total goes from 29.9 to
        // 29.9 × 2 = 59.8.
        line(cart, 0, 0).findViewById(R.id.tv_shopping_cart_add).performClick();
        waitFor(() -> shown(cart).contains("¥ 59.8"));
        assertTrue(shown(cart).contains("运费5.00元,已减运费5.00元"));
        // Menu item 0 of row 0 in the second shop's swipe list removes its only product, so that
        // shop's whole group drops out of the cart.
        View secondShop = ((ListView) cart.findViewById(R.id.rv_shopping_cart)).getChildAt(1);
        ((SwipeMenuListView) secondShop.findViewById(R.id.rv_shopping_cart_child)).clickMenuItem(0, 0);
        waitFor(() -> !shown(cart).contains("好邻居便利店"));
        // Closing and reopening the cart shows that the count of 2 and the removal were kept, not
        // just drawn on screen.
        cart.finish();
        ShoppingCartActivity again = openCart();
        assertTrue(shown(again).contains("红富士苹果 5斤装 | ¥ 29.90 | - | 2 | +") && !shown(again).contains("花生油 5L"));
        // The only checkout button left belongs to the first shop. Its order must carry the
        // doubled count, and 59.80 as both total and pay price.
        clickText(again.getWindow().getDecorView(), "结算");
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(again).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmGoods.DataEntity.ConfirmOrder order = confirm.getParcelableExtra("confirmOrder");
        assertEquals("59.80", order.getTotalPrice());
        assertEquals("59.80", order.getPayPrice());
        assertEquals("2", order.getGoodsList().get(0).getPurchaseNum());
    }

    @Test
    public void anUncheckedLineIsLeftOutOfTheTotalAndTheCheckout() throws Exception {
        ShoppingCartActivity cart = openCart();
        View firstShop = ((ListView) cart.findViewById(R.id.rv_shopping_cart)).getChildAt(0);
        // Unchecking the shop's only product drops the shop total to 0.0, so checkout shows a
        // toast instead of starting the confirm screen.
        line(cart, 0, 0).findViewById(R.id.cb_shopping_cart_child).performClick();
        waitFor(() -> true);
        assertEquals("¥ 0.0", ((TextView) firstShop.findViewById(R.id.tv_shopping_cart_price)).getText().toString());
        firstShop.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        // Checking the shop's own box checks its products again, and the total returns to the
        // single-item price.
        firstShop.findViewById(R.id.cb_shopping_cart_parent).performClick();
        waitFor(() -> true);
        assertEquals("¥ 29.9", ((TextView) firstShop.findViewById(R.id.tv_shopping_cart_price)).getText().toString());
    }
}
