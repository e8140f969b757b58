/*
 * Tests the library screens two ways. In the first test a resident borrows and a second resident
 * is refused once stock reaches zero. In the second, a manager adds a book with a cover picked
 * from the media store, sees its stock fall after a loan, and edits the stock. Rows are found
 * through AroundMerchantsTest's helpers, and scrolledTo moves the list because a new book may sit
 * outside the visible rows. After each change the shelf controller is paused, stopped, restarted
 * and resumed so the same ListView reloads before it is checked.
 */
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
        // Before the loan the row shows stock 1 and a borrow action.
        assertTrue(texts(AroundMerchantsTest.row(root, "三体")).contains("库存(1) | 借阅"));
        AroundMerchantsTest.row(root, "三体").findViewById(R.id.v_btn_borrow).performClick();
        // The borrow intent is peeked before follow() so it can be reused later to open the same
        // book's borrow screen as another user.
        final Intent borrowing = org.robolectric.Shadows.shadowOf(library).peekNextStartedActivity();
        final Activity borrow = follow(library);
        // A filled date field shows the borrow screen has loaded before it is confirmed.
        waitFor(() -> ((TextView) borrow.findViewById(R.id.now_date)).length() > 0);
        borrow.findViewById(R.id.v_confirm).performClick();
        // The loan is taken as done once a dialog is showing.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        final Activity again = Robolectric.buildActivity(O2oLibraryActivity.class).setup().get();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("三体"));
        // Stock is now 0 and the row shows the book as all lent out in place of the borrow action.
        assertTrue(texts(AroundMerchantsTest.row(again.getWindow().getDecorView(), "三体")).contains("库存(0) | 已借完"));

        signedIn("13940000144", "2");
        // The second resident opens the same book's borrow screen from the saved intent, since the
        // shelf no longer offers a borrow action.
        final Activity second = Robolectric.buildActivity(O2oLibraryBookBorrowActivity.class, borrowing).setup().get();
        waitFor(() -> ((TextView) second.findViewById(R.id.now_date)).length() > 0);
        second.findViewById(R.id.v_confirm).performClick();
        waitFor(() -> "借阅失败".equals(ShadowToast.getTextOfLatestToast()));
        clickText(second.getWindow().getDecorView(), "返回");
        assertTrue(second.isFinishing());
    }

    /** Scrolls the list, down and then back up, until a row shows the text. */
    private static boolean scrolledTo(android.widget.ListView list, String text) {
        // Up to 20 steps of half the list height, the first 10 down and the next 10 back up. It
        // stops as soon as the text shows. A list of height 0 does not move at all.
        for (int i = 0; i < 20 && !texts(list).contains(text); i++) list.scrollListBy(i < 10 ? list.getHeight() / 2 : -list.getHeight() / 2);
        return texts(list).contains(text);
    }

    @Test
    public void managerAddsABookWithACoverAndEditsIt() throws Exception {
        signedIn("13940000152", "5");
        // The controller is kept so the same shelf can be cycled through its lifecycle to reload
        // its list.
        org.robolectric.android.controller.ActivityController<O2oLibraryActivity> shelf = Robolectric.buildActivity(O2oLibraryActivity.class).setup();
        final Activity library = shelf.get();
        final View root = library.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("活着"));
        final android.widget.ListView books = AroundMerchantsTest.listShowing(root, "活着");
        library.findViewById(R.id.iv_book_add).performClick();
        final Activity add = follow(library);
        add.findViewById(R.id.rl_lib_addbook_coverlayout).performClick();
        // The cover picker is started for a result; the test answers it with a real image it
        // stores through MediaStore.
        Intent gallery = org.robolectric.Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
        android.content.ContentValues picture = new android.content.ContentValues();
        picture.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "cover.png");
        picture.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts an image entry, then writes a 60x80 PNG at the file path MediaStore gives for
        // it, creating the folders first, so the screen can read the picked picture.
        android.net.Uri photo = add.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        android.database.Cursor stored = add.getContentResolver().query(photo, new String[] {android.provider.MediaStore.Images.Media.DATA}, null, null, null);
        stored.moveToFirst();
        java.io.File file = new java.io.File(stored.getString(0));
        stored.close();
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Shadows.shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // The cover upload must finish before the fields are filled and the form is submitted.
        waitFor(() -> "书籍封面上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Values pair by index with the ids below: name, author, score, tag, description, price,
        // and a stock of 2.
        String[] fields = {"平凡的世界", "路遥", "9.0", "小说", "茅盾文学奖", "108", "2"};
        int[] ids = {R.id.tv_lib_addbook_bookname, R.id.tv_lib_addbook_author, R.id.tv_lib_addbook_doubanscore, R.id.tv_lib_addbook_tag,
                R.id.tv_lib_addbook_desc, R.id.tv_lib_addbook_price, R.id.tv_lib_addbook_stock};
        for (int i = 0; i < ids.length; i++) ((android.widget.EditText) add.findViewById(ids[i])).setText(fields[i]);
        add.findViewById(R.id.tv_addbook_submit).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加图书成功！", ShadowToast.getTextOfLatestToast());

        // Cycling the lifecycle makes the shelf reload, so the new book can appear.
        shelf.pause().stop().restart().resume();
        waitFor(() -> scrolledTo(books, "平凡的世界"));
        assertTrue(texts(AroundMerchantsTest.row(root, "平凡的世界")).contains("作者：路遥 | 小说 | 茅盾文学奖 | 库存(2)"));
        com.calnovan.client.bean.BorrowBookComment loan = new com.calnovan.client.bean.BorrowBookComment();
        loan.book = new com.calnovan.client.bean.o2o.library.BorrowBookCommentUuid();
        // The book's uuid is read from the LibraryBookInfo tag on its row's borrow button.
        loan.book.uuid = ((com.calnovan.client.bean.o2o.library.LibraryBookInfo) AroundMerchantsTest.row(root, "平凡的世界").findViewById(R.id.v_btn_borrow).getTag()).uuid;
        final boolean[] lent = new boolean[1];
        // Borrows one copy straight through the API rather than the screens. The flag is set
        // whatever the outcome, so the stock check below is what verifies the loan.
        unnamed.HomeApi.borrowBook(loan).setCallback(new unnamed.ResponseCallback<com.calnovan.client.bean.o2o.O2oResponse>() {
            @Override
            public void callback(String url, com.calnovan.client.bean.o2o.O2oResponse result, unnamed.ResponseStatus status) {
                lent[0] = true;
            }
        }).execute(new unnamed.ViewFinder(library), -1L);
        waitFor(() -> lent[0]);
        shelf.pause().stop().restart().resume();
        // Stock falls from 2 to 1 after the loan.
        waitFor(() -> scrolledTo(books, "平凡的世界") && texts(AroundMerchantsTest.row(root, "平凡的世界")).contains("库存(1)"));
        AroundMerchantsTest.row(root, "平凡的世界").findViewById(R.id.v_btn_edit).performClick();
        final Activity edit = follow(library);
        assertEquals("平凡的世界", ((android.widget.EditText) edit.findViewById(R.id.tv_lib_addbook_bookname)).getText().toString());
        ((android.widget.EditText) edit.findViewById(R.id.tv_lib_addbook_stock)).setText("3");
        edit.findViewById(R.id.tv_addbook_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("编辑成功！", ShadowToast.getTextOfLatestToast());
        shelf.pause().stop().restart().resume();
        // The edited row is found by its new stock text, and it must be the same title.
        waitFor(() -> scrolledTo(books, "库存(3)"));
        assertTrue(texts(AroundMerchantsTest.row(root, "库存(3)")).contains("平凡的世界"));
    }
}
