/*
 * Drives the profile screen reached from the "More" screen, and the change-phone screens, under
 * Robolectric. After each edit the test checks the signed-in user's record on the test server.
 * Each edit opens a popup window: popup() fetches it, the test fills it or picks from it, and
 * updated() waits for the success toast. The order matters, because each edit must see its own
 * toast before the next click. updated() resets the toasts so the next wait cannot pass on an old
 * one.
 */
package com.calnovan.client.view.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import unnamed.ImageUrls;

/** Editing my profile (nickname, family, picture through the photo picker and upload); the change-phone screens. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest extends TreeBTest {

    /**
     * Returns the content view of the most recently created popup and fails if it is no longer
     * showing, so each call must come after the click that opens it.
     */
    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /**
     * Depth-first search that returns the first EditText in the tree. It returns null when the
     * tree holds none, and a caller's setText would then throw a NullPointerException.
     */
    private static EditText edit(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Waits for the update-success toast and then clears the recorded toasts; without the reset, a
     * later updated() would match this same toast at once.
     */
    private static void updated() throws Exception {
        waitFor(() -> "更新用户信息成功！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void aResidentEditsTheProfileFromMore() throws Exception {
        signedIn("13910000040", "2");
        // Later assertions read fields from this record to check what each edit stored on the
        // server side.
        JsonObject user = Accounts.byPhone(server, "13910000040");
        Activity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        clickText(more.getWindow().getDecorView(), "住户0040");
        Activity info = follow(more);
        View root = info.getWindow().getDecorView();
        assertTrue(texts(root).contains("昵称 | 住户0040 | 手机号 | 13910000040"));

        clickText(root, "昵称");
        edit(popup()).setText("林小姐");
        clickText(popup(), "确定");
        updated();
        assertEquals("林小姐", user.get("nickname").getAsString());

        clickText(root, "家庭结构");
        ListView families = (ListView) popup().findViewById(R.id.listViewPopup);
        // Clicks the item at position 2; for this list that stores family_structure_id "3" and
        // shows the matching label.
        families.performItemClick(families.getAdapter().getView(2, null, families), 2, 2);
        updated();
        assertEquals("3", user.get("family_structure_id").getAsString());
        assertTrue(texts(root).contains("家庭结构 | 三口之家"));

        clickText(root, "头像");
        clickText(popup(), "拍照");
        Intent camera = shadowOf(info).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result carries the bitmap in the "data" extra; an 8x8 bitmap is enough to
        // drive the upload.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        updated();
        String fid = user.get("image").getAsString();
        // Fetches the file stored under the fid the upload wrote into the record, and checks that
        // exactly three bytes can be read and match the expected ones.
        try (InputStream in = new URL(ImageUrls.getImageUrl(fid)).openStream()) {
            byte[] served = new byte[3];
            assertEquals(3, in.read(served));
            assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, served);
        }

        clickText(root, "手机号");
        // Tapping the phone row only shows a refusal toast; the change-phone screens are started
        // directly in the next test.
        assertEquals("暂不支持更换手机号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChangePhoneScreensShowTheNumberAndLeadOn() throws Exception {
        signedIn("13910000041", "2");
        Activity change = Robolectric.buildActivity(ChangePhone.class).setup().get();
        assertTrue(texts(change.getWindow().getDecorView()).contains("13910000041"));
        clickText(change.getWindow().getDecorView(), "更换手机号");
        Activity next = follow(change);
        assertTrue(next instanceof ChangePhoneActivity);
        assertTrue(texts(next.getWindow().getDecorView()).contains("13910000041"));
        // Drains tasks still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
