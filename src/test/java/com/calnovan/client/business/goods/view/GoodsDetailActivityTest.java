/*
 * Opens a goods page for a fresh user and checks what it shows and what its buttons do. The
 * comments list, the favourite heart, adding to the cart and "buy now" are covered, along with an
 * out-of-stock page opened directly by goods id. openFromTheMallTab goes through the main screen's
 * mall tab and keeps the detail screen in a field for the test to use.
 */
package com.calnovan.client.business.goods.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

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

/** A goods item opened from the mall tab: its comments, favourite, cart and "buy now". */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends AppTest {

    private GoodsDetailActivity detail;

    @Before
    public void signIn() throws Exception {
        // The static field is cleared before each new user signs in, so nothing left by an earlier
        // test is reused.
        Constants.home = null;
        Shopper.signIn(server);
    }

    private void openFromTheMallTab() throws Exception {
        MainActivity main = (MainActivity) launch();
        MainPersenter persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_shop).performClick();
        waitFor(() -> shown(main).contains("红富士苹果 5斤装"));
        clickText(main.getWindow().getDecorView(), "红富士苹果 5斤装");
        detail = (GoodsDetailActivity) follow(main);
        // The wait ends once the comment count is on screen, which marks the page as fully loaded.
        waitFor(() -> shown(detail).contains("4个邻居评价"));
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void theGoodsShowsItsCommentsAndIsFavouritedAddedAndBought() throws Exception {
        openFromTheMallTab();
        // texts joins the screen's texts with " | ". The page must open with the price, the old
        // price, the tag, the name, the description, the shop and the offer, in that order.
        assertTrue(shown(detail).startsWith("29.90 | ¥ 39.90 | 新品 | 红富士苹果 5斤装 | 烟台红富士，脆甜多汁 | 鲜果坊 | 满100减10 |"));
        // Only one comment preview is shown on the page: the first one appears and a later one
        // does not.
        assertTrue(shown(detail).contains("138****0001 | 2017-05-02 08:40 | 第三次买了，一如既往 | 商品详情") && !shown(detail).contains("有两个磕碰"));
        detail.findViewById(R.id.rl_comments_list).performClick();
        Activity comments = follow(detail);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.rv_comment_list);
        // The comments screen lists all four comments, starting with a different one from the
        // preview.
        waitFor(() -> shown(comments).contains("(4)") && list.getAdapter().getItemCount() == 4);
        assertTrue(shown(comments).startsWith("返回 | 评价 | 邻居评价 | (4) | 138****0001 | 2017-05-11 19:20 | 很甜，孩子爱吃 |"));
        detail.findViewById(R.id.ll_goods_detail_collect).performClick();
        ImageView collect = (ImageView) detail.findViewById(R.id.iv_goods_detail_collect);
        // The heart's drawable changes to icon_collected once the server has saved the favourite.
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.icon_collected);
        detail.findViewById(R.id.tv_add_shopping_cart).performClick();
        waitFor(() -> detail.findViewById(R.id.view_red_point).getVisibility() == View.VISIBLE);
        assertEquals("添加成功，在购物车等您哦~~", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_buy_now).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen gets a Parcelable order. Its total of 29.90 plus 5.00 freight gives
        // the 34.90 to pay, for one item.
        ConfirmGoods.DataEntity.ConfirmOrder order = confirm.getParcelableExtra("confirmOrder");
        assertEquals("29.90", order.getTotalPrice());
        assertEquals("5.00", order.getFreightFee());
        assertEquals("34.90", order.getPayPrice());
        assertEquals("1", order.getGoodsList().get(0).getPurchaseNum());
    }

    @Test
    public void goodsOutOfStockCannotBeAddedOrBought() throws Exception {
        // Goods 2003 is opened directly by id, and it is out of stock.
        GoodsDetailActivity banana = (GoodsDetailActivity) start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goodsid", "2003"));
        waitFor(() -> shown(banana).contains("海南香蕉 2kg"));
        // The out-of-stock view replaces the row that holds the cart and buy buttons.
        assertEquals(View.VISIBLE, banana.findViewById(R.id.tv_no_goods).getVisibility());
        assertEquals(View.GONE, banana.findViewById(R.id.ll_have_goods).getVisibility());
    }
}
