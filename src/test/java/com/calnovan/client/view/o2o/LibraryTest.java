package com.calnovan.client.view.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.view.around.AroundMerchantsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The community library: a resident borrows the last copy of a book; it leaves the shelf and can't be borrowed again. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends TreeBTest {

    @Test
    public void residentBorrowsTheLastCopyAndASecondBorrowIsRefused() throws Exception {
        signedIn("13940000044", "2");
        final Activity library = Robolectric.buildActivity(O2oLibraryActivity.class).setup().get();
        final View root = library.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("三体"));
        assertTrue(texts(AroundMerchantsTest.row(root, "三体")).contains("库存(1) | 借阅"));
        AroundMerchantsTest.row(root, "三体").findViewById(R.id.v_btn_borrow).performClick();
        final Intent borrowing = org.robolectric.Shadows.shadowOf(library).peekNextStartedActivity();
        final Activity borrow = follow(library);
        waitFor(() -> ((TextView) borrow.findViewById(R.id.now_date)).length() > 0);
        borrow.findViewById(R.id.v_confirm).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        final Activity again = Robolectric.buildActivity(O2oLibraryActivity.class).setup().get();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("三体"));
        assertTrue(texts(AroundMerchantsTest.row(again.getWindow().getDecorView(), "三体")).contains("库存(0) | 已借完"));

        signedIn("13940000144", "2");
        final Activity second = Robolectric.buildActivity(O2oLibraryBookBorrowActivity.class, borrowing).setup().get();
        waitFor(() -> ((TextView) second.findViewById(R.id.now_date)).length() > 0);
        second.findViewById(R.id.v_confirm).performClick();
        waitFor(() -> "借阅失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
