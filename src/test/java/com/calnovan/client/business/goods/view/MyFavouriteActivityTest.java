/*
 * Tests the favourites flow from start to end under Robolectric. A signed-in shopper hearts goods
 * 2005 on its goods page, then opens the My tab on the main screen and follows the favourites
 * entry. The test then checks the single listed row, checks that tapping it opens the same goods,
 * and checks that un-hearting the goods empties the list after a pause and resume. The collect
 * helper is used both to add and to remove the favourite, and is told which drawable the heart
 * must end on.
 */
package com.calnovan.client.business.goods.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.goods.Shopper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.common.global.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My favourites, opened from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFavouriteActivityTest extends AppTest {

    /**
     * Returns every text in the window as one joined string, each text followed by " |". That
     * format is the one the exact assertion below matches against.
     */
    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps the goods page's heart and waits until it shows icon. */
    private static void collect(GoodsDetailActivity detail, int icon) throws Exception {
        // The heart is tapped only after ll_dialog is GONE, so the click is not made while that
        // view still covers the page.
        waitFor(() -> detail.findViewById(R.id.ll_dialog).getVisibility() == View.GONE);
        detail.findViewById(R.id.ll_goods_detail_collect).performClick();
        ImageView heart = (ImageView) detail.findViewById(R.id.iv_goods_detail_collect);
        // Checks the resource the heart's drawable came from rather than the drawable object.
        // Callers pass icon_collected to add a favourite and icon_collect to remove one.
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == icon);
    }

    @Test
    public void aFavouriteIsListedOpensItsGoodsAndLeavesTheListWhenTakenOut() throws Exception {
        // Resets the static Constants.home so nothing left there by an earlier test in the same
        // run affects this launch.
        Constants.home = null;
        Shopper.signIn(server);
        // Opens goods 2005 directly through its goodsid extra and hearts it, so the favourites
        // list later has this goods to show.
        collect((GoodsDetailActivity) start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goodsid", "2005")), R.drawable.icon_collected);
        MainActivity main = (MainActivity) launch();
        MainPersenter persenter = MainPersenter.getInstance();
        // The My tab is clicked only once the presenter reports the index fragment as current,
        // that is, after the main screen has settled.
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_my).performClick();
        waitFor(() -> shown(main).contains("我的收藏"));
        clickText(main.getWindow().getDecorView(), "我的收藏");
        // The favourites screen is built from the intent the main screen asked to start, so it
        // receives the same extras a real launch would.
        ActivityController<MyFavouriteActivity> favourites =
                Robolectric.buildActivity(MyFavouriteActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView list = (RecyclerView) favourites.get().findViewById(R.id.rv_favourite);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Matches the window text in order: back button, heading, then the single row's name, two
        // prices and shop.
        assertEquals("返回 | 收藏的商品 | 五常大米 10kg | ¥ 68.00 | ¥ 0.00 | 好邻居便利店 |", shown(favourites.get()));
        list.getChildAt(0).performClick();
        GoodsDetailActivity detail = (GoodsDetailActivity) follow(favourites.get());
        assertEquals("2005", detail.getIntent().getStringExtra("goodsid"));
        // A pause and resume comes before the second tap, so the row must still open goods 2005
        // after a lifecycle round.
        favourites.pause().resume();
        list.getChildAt(0).performClick();
        assertEquals("2005", follow(favourites.get()).getIntent().getStringExtra("goodsid"));
        // Toggles the heart on the first detail screen until it shows icon_collect, which takes
        // the goods out of favourites.
        collect(detail, R.drawable.icon_collect);
        // The row is expected to disappear only after the list screen resumes.
        favourites.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
