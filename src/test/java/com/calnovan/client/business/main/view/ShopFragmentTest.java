/*
 * Drives the mall tab of MainActivity through its shops and goods, the category menu, one
 * category's goods and their reordering by price. It also checks that a push intent opens
 * MainActivity straight on that tab. Everything is checked through the visible text of the window,
 * where the asserts expect " | " between the texts of separate views.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.main.presenter.MainPersenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mall tab: its goods and shops, the category menu and a category's goods. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest extends AppTest {

    private MainActivity main;
    private MainPersenter persenter;

    @Before
    public void home() {
        loggedInAt101("10001");
    }

    private String shown() {
        // Read anew on each call, so the waitFor conditions see the screen as it changes.
        return texts(main.getWindow().getDecorView());
    }

    @Test
    public void theMallTabShowsTheCommunitysGoodsAndShopsAndACategoryListsItsGoods() throws Exception {
        main = (MainActivity) launch();
        persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_shop).performClick();
        waitFor(() -> shown().contains("优选商家") && shown().contains("好邻居便利店"));
        assertTrue(shown().contains("送至：翠苑一区") && shown().contains("红富士苹果 5斤装"));
        // tv_shop_toggle opens the category menu, whose entries are then found by their text.
        main.findViewById(R.id.tv_shop_toggle).performClick();
        waitFor(() -> shown().contains("新鲜水果"));
        clickText(main.getWindow().getDecorView(), "新鲜水果");
        waitFor(() -> persenter.classifyInfoFragment.isVisible() && shown().contains("麒麟西瓜 1个"));
        // The category screen's header comes first, then its first item with its price; under 热门,
        // 麒麟西瓜 1个 is listed before 红富士苹果 5斤装.
        assertTrue(shown().startsWith("< 返回 | 新鲜水果 | 热门 | 价格 | 麒麟西瓜 1个 | ¥ 25.00 |"));
        assertTrue(shown().indexOf("麒麟西瓜 1个") < shown().indexOf("红富士苹果 5斤装"));
        main.findViewById(R.id.classifyionfo_btn_price).performClick();
        waitFor(() -> shown().contains("海南香蕉 2kg"));
        // After the price button these two items trade places, and 花生油 5L, which is not in this
        // category, is not listed.
        assertTrue(shown().indexOf("海南香蕉 2kg") < shown().indexOf("麒麟西瓜 1个"));
        assertFalse(shown().contains("花生油 5L"));
    }

    @Test
    public void aMallPushOpensTheMallTab() throws Exception {
        // With mipushtag set to "5", MainActivity is expected to open on shopFragment instead of
        // the start page.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mipushtag", "5");
        main = (MainActivity) start(push);
        persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.shopFragment && shown().contains("好邻居便利店"));
        assertTrue(persenter.shopFragment.isVisible());
    }
}
