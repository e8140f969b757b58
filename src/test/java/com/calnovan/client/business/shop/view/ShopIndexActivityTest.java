/*
 * Tests a merchant's shop screen reached from the mall tab, signed in as a shopper against the
 * shared test server. The @Before opens the shop afresh for each test and waits until the opening
 * hours and the first goods are shown, so each test begins on a loaded shop. The totals checked
 * after each add include the shop's freight, counted once. The last test follows the shop's own
 * search to a results screen.
 */
package com.calnovan.client.business.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.goods.Shopper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A merchant's shop, opened from the mall tab's shops. */
@RunWith(RobolectricTestRunner.class)
public class ShopIndexActivityTest extends AppTest {

    private ShopIndexActivity shop;

    @Before
    public void openShop() throws Exception {
        // Reset so that no home value left by an earlier test carries into this launch.
        Constants.home = null;
        Shopper.signIn(server);
        MainActivity main = (MainActivity) launch();
        MainPersenter persenter = MainPersenter.getInstance();
        // The mall tab is only clicked once the presenter shows its index fragment, so start-up
        // cannot overtake the tab switch.
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_shop).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("好邻居便利店"));
        clickText(main.getWindow().getDecorView(), "好邻居便利店");
        shop = (ShopIndexActivity) follow(main);
        waitFor(() -> shown(shop).contains("07:00 - 23:00") && shown(shop).contains("抽纸 3层 24包"));
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private String total() {
        return ((TextView) shop.findViewById(R.id.tv_shop_total_price)).getText().toString();
    }

    private void addFirstGoods() throws Exception {
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.xrv_shop);
        // Presses add on the row at adapter position 0, which must already be laid out; each press
        // adds one unit of that goods item.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_shop_index_item_add).performClick();
    }

    @Test
    public void theShopShowsItsGoodsAddsToTheCartDialsAndShowsItsDetails() throws Exception {
        // The screen's texts appear joined by " | " in view order, so this checks both content and
        // order.
        assertTrue(shown(shop).contains("好邻居便利店 | 07:00 - 23:00 | 运费3.00 | 销量 | 价格 | 抽纸 3层 24包 | ¥39.90 |"));
        addFirstGoods();
        // The total is goods plus freight: 39.90 + 3.00 = 42.9.
        waitFor(() -> total().equals("共 ¥42.9元"));
        assertEquals("添加成功，在购物车等您哦~~", ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.tv_phone).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button)).performClick();
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-86001002", call.getDataString());
        shop.findViewById(R.id.rl_shop_index_merchant_info).performClick();
        Activity detail = follow(shop);
        // The gaps are matched with .* so the text between counts, rating and address may vary.
        assertTrue(shown(detail).matches("返回 \\| 店铺详情 \\| 联系商家 \\| 好邻居便利店 \\| 运费3.00 \\| 3件 .* 158单 .* 4.0分 .* 西湖区学院路12号 .*"));
        clickText(detail.getWindow().getDecorView(), "联系商家");
        ((Button) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button)).performClick();
        assertEquals("tel:0571-86001002", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void addingMoreThanTheLimitIsRefused() throws Exception {
        addFirstGoods();
        waitFor(() -> total().equals("共 ¥42.9元"));
        addFirstGoods();
        // Each further unit adds 39.90 and freight is counted once: 79.80 + 3 = 82.8, then 119.70
        // + 3 = 122.7.
        waitFor(() -> total().equals("共 ¥82.8元"));
        addFirstGoods();
        waitFor(() -> total().equals("共 ¥122.7元"));
        addFirstGoods();
        // The fourth add would pass the limit of three, so a toast refuses it and the total stays
        // at three units.
        waitFor(() -> "限购3件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("共 ¥122.7元", total());
    }

    @Test
    public void aSearchInTheShopListsOnlyItsGoods() throws Exception {
        shop.findViewById(R.id.tv_shop_index_search).performClick();
        Activity search = follow(shop);
        EditText field = (EditText) search.findViewById(R.id.et_search);
        assertEquals("搜索店铺内商品", field.getHint().toString());
        // The term 5 must match exactly one goods item of this shop, the 5L peanut oil, so the
        // result list holds one row.
        field.setText("5");
        // Plays the keyboard's search key, which is what sends the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity result = follow(search);
        waitFor(() -> shown(result).contains("花生油 5L"));
        assertEquals(1, ((RecyclerView) result.findViewById(R.id.xrv_search_result)).getAdapter().getItemCount());
    }
}
