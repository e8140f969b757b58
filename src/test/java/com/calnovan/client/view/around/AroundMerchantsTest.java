/*
 * Exercises the around tab of MainActivity and the property manager's merchant screens through
 * their views. listShowing finds the first shown ListView under a root whose texts contain a
 * string, row picks that list's visible child holding the text, and clickRow clicks such a child
 * with its adapter position. One test likes a merchant once and opens it; the other adds a
 * merchant, changes another's shelf state from its detail screen, and checks what a second
 * resident sees. pickInPopup picks an item of the latest popup menu.
 */
package com.calnovan.client.view.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.apartment.PublishTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Nearby merchants: the around tab's categories, one attitude per resident, a merchant's detail. */
@RunWith(RobolectricTestRunner.class)
public class AroundMerchantsTest extends TreeBTest {

    /**
     * Searches depth first, children in order, and returns the first match; a list that is not
     * shown is skipped, so hidden tabs never match. Returns null when nothing matches.
     */
    public static ListView listShowing(View root, String text) {
        if (root instanceof ListView && root.isShown() && texts(root).contains(text)) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listShowing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown row of a list that holds the text. */
    public static View row(View root, String text) {
        ListView list = listShowing(root, text);
        // A null list makes the loop end at once, so the method falls through to the
        // AssertionError.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Only laid-out children are searched, so a row scrolled out of view is not found.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    public static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Child index i counts from the first visible row; with first visible position 3
                // and i 2, the adapter position is 5.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void residentLikesAMerchantOnceAndOpensIt() throws Exception {
        signedIn("13940000042", "2");
        final MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        final View root = hub.getWindow().getDecorView();
        hub.findViewById(R.id.AroundRadio).performClick();
        waitFor(() -> texts(root).contains("翠苑面馆"));
        assertTrue(texts(root).contains("餐饮美食"));
        clickText(root, "维修家政");
        waitFor(() -> texts(root).contains("安家维修"));
        // Starts from zero likes so the count after the first tap can be checked as exactly 1.
        assertTrue(texts(row(root, "安家维修")).contains("赞(0)"));

        clickText(row(root, "安家维修"), "点赞");
        waitFor(() -> texts(row(root, "安家维修")).contains("赞(1)"));
        // The first like is accepted and the row's count goes from 0 to 1.
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        clickText(row(root, "安家维修"), "点赞");
        // A second like by the same resident is refused with this toast.
        waitFor(() -> "您已发表过态度了".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts makes the wait below see a new toast from the dislike tap, not the one
        // left by the second like.
        ShadowToast.reset();
        clickText(row(root, "安家维修"), "踩一下");
        waitFor(() -> "您已发表过态度了".equals(ShadowToast.getTextOfLatestToast()));
        // Both refused taps left the counts unchanged: one like, zero dislikes.
        assertTrue(texts(row(root, "安家维修")).contains("赞(1) | 点赞 | 踩(0)"));

        clickRow(listShowing(root, "安家维修"), "安家维修");
        final Activity detail = follow(hub);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("水电、家电上门维修"));
    }

    /** Picks the item of the popup menu shown last, as a person taps it. */
    public static void pickInPopup(int position) {
        // The popup's content is cast to ListView, and position doubles as the item id passed to
        // the click.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void propertyManagerAddsAMerchantAndPutsItOnTheShelf() throws Exception {
        // This account signs in with role value "5", the residents with "2".
        signedIn("13940000043", "5");
        Activity menu = Robolectric.buildActivity(com.calnovan.client.view.WuyeMangerActivity.class).setup().get();
        ListView entries = listShowing(menu.getWindow().getDecorView(), "周边商家管理");
        clickRow(entries, "周边商家管理");
        final Activity manager = follow(menu);
        final View root = manager.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("新开烧烤"));
        // The merchant used below starts in the "未上架" state.
        assertTrue(texts(row(root, "新开烧烤")).contains("未上架"));

        clickText(manager.getWindow().getDecorView(), "添加");
        final Activity issue = follow(manager);
        ((android.widget.EditText) issue.findViewById(R.id.merchant_name_editor)).setText("翠苑便利店");
        ((android.widget.EditText) issue.findViewById(R.id.service_time_editor)).setText("全天");
        ((android.widget.EditText) issue.findViewById(R.id.phone_editor)).setText("057188110009");
        ((android.widget.EditText) issue.findViewById(R.id.price_or_address_editor)).setText("翠苑一区南门");
        ((android.widget.EditText) issue.findViewById(R.id.description_editor)).setText("日用百货");
        PublishTest.addPhoto(issue, R.id.shop_image_grid);
        // Item 0 of the grid's adapter is a file path string; the saved photo must be a non-empty
        // file whose name starts with "img".
        File photo = new File((String) ((GridView) issue.findViewById(R.id.shop_image_grid)).getAdapter().getItem(0));
        assertTrue(photo.getName(), photo.getName().startsWith("img") && photo.length() > 0);
        clickText(issue.getWindow().getDecorView(), "提交");
        waitFor(issue::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        clickRow(listShowing(root, "新开烧烤"), "新开烧烤");
        final Activity detail = follow(manager);
        View bar = detail.findViewById(R.id.around_shop_detail_action);
        assertTrue(bar.isShown() && texts(bar).contains("未上架"));
        detail.findViewById(R.id.around_shop_detail_choice).performClick();
        pickInPopup(1);
        detail.findViewById(R.id.around_shop_detail_ok).performClick();
        // The add step already left a toast with the same text, so a count above 1 proves a second
        // submit succeeded.
        waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() > 1);

        // A different resident then checks the shelf change from the around tab.
        signedIn("13940000143", "2");
        final MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        hub.findViewById(R.id.AroundRadio).performClick();
        waitFor(() -> texts(hub.getWindow().getDecorView()).contains("新开烧烤"));
        // The merchant just added is not listed for residents.
        assertFalse(texts(hub.getWindow().getDecorView()).contains("翠苑便利店"));
    }
}
