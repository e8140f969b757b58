package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import com.calnovan.client.AppTest;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.OrderInfo;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.SharedUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssessFragmentTest extends AppTest {

    private MainActivity main;
    private MainPersenter persenter;

    @Before
    public void loggedInWithACommunity() {
        Constants.home = null;
        SharedUtils.put(MainApplication.getInstance(), "_t", "10001");
        SharedUtils.put(MainApplication.getInstance(), "homeinfo",
                "{\"id\":\"101\",\"name\":\"翠苑一区\",\"latitude\":\"30.28467\",\"longitude\":\"120.13562\"}");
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

    /** Gives the stars as a person does, key by key. */
    private static void rate(View bar, int stars) {
        while (((RatingBar) bar).getRating() < stars) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    @Test
    public void aReceivedOrderRatedWithoutTextShowsTheStarsPhraseInItsRatings() throws Exception {
        openOrders();
        clickText(row("80002"), "评价");
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        View assess = persenter.assessFragment.getView();
        RecyclerView goods = (RecyclerView) assess.findViewById(R.id.assess_rating_list);
        waitFor(() -> assess.isShown() && goods.getChildCount() == 1);
        clickText(assess, "提交评价");
        assertEquals("所有的商品都要评论才能提交哦", ShadowToast.getTextOfLatestToast());

        rate(goods.getChildAt(0).findViewById(R.id.assess_item_rating), 5);
        rate(assess.findViewById(R.id.assess_rating_1), 4);
        rate(assess.findViewById(R.id.assess_rating_2), 5);
        clickText(assess, "提交评价");
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows("80002", "查看评价"));

        clickText(row("80002"), "查看评价");
        View ratings = persenter.assessListFragment.getView();
        waitFor(() -> ratings.findViewById(R.id.assesslist_view_content).isShown());
        assertTrue(texts(ratings).contains("海南香蕉 2kg | 棒棒哒，好的不得了，十万个赞!"));
        assertEquals(4, ((RatingBar) ratings.findViewById(R.id.assesslist_rating_1)).getRating(), 0);
        assertEquals(5, ((RatingBar) ratings.findViewById(R.id.assesslist_rating_2)).getRating(), 0);
    }
}
