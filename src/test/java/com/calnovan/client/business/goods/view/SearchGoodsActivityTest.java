/*
 * Opens the mall tab's search screen and checks two things. A keyword moves to a results list that
 * loads a second page when scrolled to its end. Blank input is refused with a toast. openSearch
 * signs in a fixed user at community 101, switches to the shop tab and follows the tap on the
 * search field. searchFor types the keywords and sends the keyboard's search action.
 */
package com.calnovan.client.business.goods.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calnovan.client.AppTest;
import com.calnovan.client.R;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.business.main.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching the mall's goods from the mall tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsActivityTest extends AppTest {

    private Activity search;

    @Before
    public void openSearch() throws Exception {
        // The app is signed in as user "10001" directly, because search uses neither a cart nor
        // favourites.
        loggedInAt101("10001");
        MainActivity main = (MainActivity) launch();
        MainPersenter persenter = MainPersenter.getInstance();
        waitFor(() -> persenter.currentFragment == persenter.indexFragment);
        main.findViewById(R.id.rb_main_shop).performClick();
        main.findViewById(R.id.tv_search_goods).performClick();
        search = follow(main);
    }

    private void searchFor(String keywords) {
        EditText field = (EditText) search.findViewById(R.id.et_search);
        field.setText(keywords);
        // This sends the same action as the keyboard's search key, which starts the search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void aKeywordListsTheMatchingGoodsAndTheNextPageLoadsOnScroll() throws Exception {
        assertEquals("搜索全商城商品", ((EditText) search.findViewById(R.id.et_search)).getHint().toString());
        searchFor("水果");
        // The search screen finishes itself as it starts the results screen.
        assertTrue(search.isFinishing());
        Activity result = follow(search);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.xrv_search_result);
        // The first page holds ten results.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(shown(result).startsWith("返回 | 搜索“水果”结果 | 销量 | 价格 | 麒麟西瓜 1个 |"));
        list.scrollToPosition(9);
        // A wait that is met at once, placed so the scroll to position 9 can take effect before
        // the idle scroll state is sent.
        waitFor(() -> true);
        // Reaching the idle state with the last row in view loads the next page. That page adds
        // one item, for eleven in all.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        waitFor(() -> true);
        // Position 10 is the eleventh result, and tapping it opens goods 2003.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        assertEquals("2003", shadowOf(result).getNextStartedActivity().getStringExtra("goodsid"));
    }

    @Test
    public void anEmptyKeywordAsksForOne() throws Exception {
        // Keywords made only of spaces count as empty: a toast asks for a keyword and nothing is
        // started.
        searchFor("  ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
