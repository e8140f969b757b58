/*
 * Rates an order that has been received. The test opens the rating page from the order row and
 * tries to submit with no stars, which is refused. It then rates the single goods item and the two
 * overall bars and submits. The order row should now offer viewing the rating, and the ratings
 * page should show the goods line with the stars given.
 */
package com.calnovan.client.business.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import com.calnovan.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssessFragmentTest extends OrdersTest {

    /** Gives the stars as a person does, key by key. */
    private static void rate(View bar, int stars) {
        // Each DPAD_RIGHT press raises the rating by the bar's step, so the loop stops at the
        // first rating at or above stars. With a step of 1 from 0, stars 4 takes four presses.
        while (((RatingBar) bar).getRating() < stars) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    @Test
    public void aReceivedOrderRatedWithoutTextShowsTheStarsPhraseInItsRatings() throws Exception {
        openOrders();
        clickText(row("80002"), "评价");
        // The rate button first opens a confirm dialog, and the rating page appears only after it
        // is confirmed.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        View assess = persenter.assessFragment.getView();
        RecyclerView goods = (RecyclerView) assess.findViewById(R.id.assess_rating_list);
        waitFor(() -> assess.isShown() && goods.getChildCount() == 1);
        clickText(assess, "提交评价");
        // Submitting with nothing rated is refused with a toast and does not leave the page.
        assertEquals("所有的商品都要评论才能提交哦", ShadowToast.getTextOfLatestToast());

        rate(goods.getChildAt(0).findViewById(R.id.assess_item_rating), 5);
        rate(assess.findViewById(R.id.assess_rating_1), 4);
        rate(assess.findViewById(R.id.assess_rating_2), 5);
        clickText(assess, "提交评价");
        waitFor(() -> persenter.currentFragment == persenter.orderListFragment && shows("80002", "查看评价"));

        clickText(row("80002"), "查看评价");
        View ratings = persenter.assessListFragment.getView();
        waitFor(() -> ratings.findViewById(R.id.assesslist_view_content).isShown());
        // No review text was typed, so the goods line is expected to carry the phrase shown for
        // the rating given.
        assertTrue(texts(ratings).contains("海南香蕉 2kg | 棒棒哒，好的不得了，十万个赞!"));
        // A delta of 0 demands the exact star count submitted above.
        assertEquals(4, ((RatingBar) ratings.findViewById(R.id.assesslist_rating_1)).getRating(), 0);
        assertEquals(5, ((RatingBar) ratings.findViewById(R.id.assesslist_rating_2)).getRating(), 0);
    }
}
