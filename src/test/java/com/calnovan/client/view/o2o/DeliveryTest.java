/*
 * Follows parcels held by the property office end to end through the screens, with two accounts
 * active in one test. One account is signed in with "2" and one with "5". The first account's
 * token is kept and restored later, by hand or with as(), so each half talks to the server as the
 * right user. Screens started for a result are answered with answer(). answer() copies the started
 * screen's result back into the starter and runs the main looper, so the starter handles it before
 * the next step. The second test also switches to a large-screen configuration, where the office
 * screen offers a deliver action that the default layout lacks.
 */
package com.calnovan.client.view.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.view.WuyeMangerActivity;
import com.calnovan.client.view.around.AroundMerchantsTest;
import com.calnovan.client.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.PrefsUtil;

/** Parcels: the property office logs one with the scanner for a resident, who sees it and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest extends TreeBTest {

    /** Answers the screen the activity started for a result with what the started screen set. */
    private static void answer(Activity from, Activity started) {
        // Uses the started screen's own intent as the request, so it must be the screen the
        // starter launched; the idle lets the starter's result handling finish before the test
        // reads its fields.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void officeLogsAParcelAndTheResidentConfirmsIt() throws Exception {
        UserInfoResponse resident = signedIn("13940000145", "2");
        String residentToken = AppConfig.token;
        signedIn("13940000045", "5");
        Activity menu = Robolectric.buildActivity(WuyeMangerActivity.class).setup().get();
        // Opens the parcel management entry from the office menu list.
        AroundMerchantsTest.clickRow(AroundMerchantsTest.listShowing(menu.getWindow().getDecorView(), "代收快递管理"), "代收快递管理");
        Activity office = follow(menu);
        office.findViewById(R.id.btn_confirm_my_delivery).performClick();
        final Activity log = follow(office);

        clickText(log.getWindow().getDecorView(), "物品来源");
        final Activity origins = follow(log);
        waitFor(() -> texts(origins.getWindow().getDecorView()).contains("顺丰速运"));
        clickText(AroundMerchantsTest.row(origins.getWindow().getDecorView(), "顺丰速运"), "顺丰速运");
        // Hands the chosen origin back to the log form.
        answer(log, origins);
        // The scanner is primed before it opens, so its result fills the waybill field with
        // SF1234567890.
        MipcaActivityCapture.setNextCode("SF1234567890");
        log.findViewById(R.id.action_qrcode).performClick();
        answer(log, follow(log));
        assertEquals("SF1234567890", ((EditText) log.findViewById(R.id.waybill_edit)).getText().toString());
        ((EditText) log.findViewById(R.id.phone)).setText("13940000145");
        log.findViewById(R.id.action_camera).performClick();
        // The camera is started for a result; answering it with a 40x30 bitmap in "data" attaches
        // the parcel photo.
        Intent camera = shadowOf(log).getNextStartedActivityForResult().intent;
        shadowOf(log).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        log.findViewById(R.id.comfirmation).performClick();
        waitFor(log::isFinishing);
        assertEquals("添加代收成功！", ShadowToast.getTextOfLatestToast());

        // Switches back to the first account in memory, prefs, domain and user info, so the parcel
        // list loads for the number the parcel was logged to.
        AppConfig.token = residentToken;
        PrefsUtil.putString("common", "token", residentToken);
        AppConfig.saveCurrentDomain(resident);
        AppConfig.saveUserInfo(resident);
        final Activity mine = Robolectric.buildActivity(O2oMyDeliveryActivity.class).setup().get();
        final View root = mine.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("SF1234567890"));
        // The row's bottom-right button opens the screen for booking a delivery time.
        AroundMerchantsTest.row(root, "SF1234567890").findViewById(R.id.my_delivery_right_bottom).performClick();
        final Activity booking = follow(mine);
        booking.findViewById(R.id.delivery_time_select).performClick();
        // Accepts the time picker's preset choice through the confirm button in its popup.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        booking.findViewById(R.id.delivery_confirm_btn_confirm).performClick();
        waitFor(booking::isFinishing);
        assertEquals("请求发送成功！", ShadowToast.getTextOfLatestToast());
        // A new list screen loads again; after booking, it must offer to view the booking.
        final View again = Robolectric.buildActivity(O2oMyDeliveryActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(again).contains("查看预订"));
        // Signing for the parcel ends the flow with the receipt toast.
        AroundMerchantsTest.row(again, "SF1234567890").findViewById(R.id.my_delivery_sign_for).performClick();
        waitFor(() -> "收货成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void residentAsksForACollectionAndAnOfficeOnALargeScreenDeliversIt() throws Exception {
        UserInfoResponse resident = signedIn("13940000153", "2");
        String residentToken = AppConfig.token;
        Activity mine = Robolectric.buildActivity(O2oMyDeliveryActivity.class).setup().get();
        // Here the resident starts the other way round, by asking the office to collect a parcel.
        mine.findViewById(R.id.btn_confirm_my_delivery).performClick();
        final Activity ask = follow(mine);
        final View form = ask.getWindow().getDecorView();
        clickText(form, "代收快递用户须知");
        // The notes screen loads a page by URL; the test fetches that URL itself and checks that
        // it serves HTML containing the notes title.
        String notes = shadowOf((android.webkit.WebView) follow(ask).findViewById(R.id.know_user_content)).getLastLoadedUrl();
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(notes).openConnection();
        assertTrue(page.getContentType().startsWith("text/html"));
        // The \A delimiter makes the whole body a single token.
        assertTrue(new java.util.Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("代收快递用户须知"));
        clickText(form, "物品来源");
        final Activity origins = follow(ask);
        waitFor(() -> texts(origins.getWindow().getDecorView()).contains("顺丰速运"));
        clickText(AroundMerchantsTest.row(origins.getWindow().getDecorView(), "顺丰速运"), "顺丰速运");
        answer(ask, origins);
        clickText(form, "物品种类");
        final View kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> texts(kinds).contains("包裹"));
        clickText(kinds, "包裹");
        clickText(form, "提交代收请求");
        // Submitting shows a popup confirming the request, and pressing its OK button finishes the
        // form.
        waitFor(() -> texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("代收请求已提交"));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        assertTrue(ask.isFinishing());

        // The staff user and token are kept so the test can switch back after the resident books.
        UserInfoResponse staff = signedIn("13940000154", "5");
        String staffToken = AppConfig.token;
        Activity office = Robolectric.buildActivity(O2oMyDeliveryMangerActivity.class).setup().get();
        final View desk = office.getWindow().getDecorView();
        waitFor(() -> texts(desk).contains("代收请求"));
        assertTrue(texts(AroundMerchantsTest.row(desk, "代收请求")).contains("住户0153"));
        // The request row's button opens the log form for that request, where only the waybill and
        // a photo are filled in.
        AroundMerchantsTest.row(desk, "代收请求").findViewById(R.id.btn_close).performClick();
        final Activity log = follow(office);
        ((EditText) log.findViewById(R.id.waybill_edit)).setText("YT7000000001");
        log.findViewById(R.id.action_camera).performClick();
        shadowOf(log).receiveResult(shadowOf(log).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        log.findViewById(R.id.comfirmation).performClick();
        waitFor(log::isFinishing);

        as(resident, residentToken);
        final Activity parcels = Robolectric.buildActivity(O2oMyDeliveryActivity.class).setup().get();
        waitFor(() -> texts(parcels.getWindow().getDecorView()).contains("YT7000000001"));
        AroundMerchantsTest.row(parcels.getWindow().getDecorView(), "YT7000000001").findViewById(R.id.my_delivery_right_bottom).performClick();
        final Activity booking = follow(parcels);
        booking.findViewById(R.id.delivery_time_select).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        booking.findViewById(R.id.delivery_confirm_btn_confirm).performClick();
        waitFor(booking::isFinishing);

        as(staff, staffToken);
        Activity phone = Robolectric.buildActivity(O2oMyDeliveryMangerActivity.class).setup().get();
        waitFor(() -> texts(phone.getWindow().getDecorView()).contains("送货请求"));
        // On the default layout the delivery request row has no deliver button.
        assertFalse(texts(AroundMerchantsTest.row(phone.getWindow().getDecorView(), "送货请求")).contains("发货"));
        // Adds the large qualifier and reruns the application's onCreate, so later activities are
        // built for a large screen.
        RuntimeEnvironment.setQualifiers("+large");
        RuntimeEnvironment.getApplication().onCreate();
        Activity tablet = Robolectric.buildActivity(O2oMyDeliveryMangerActivity.class).setup().get();
        final View counter = tablet.getWindow().getDecorView();
        waitFor(() -> texts(counter).contains("送货请求"));
        clickText(AroundMerchantsTest.row(counter, "送货请求"), "发货");
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        // Delivering shows the sent toast and removes the request from the counter's list.
        waitFor(() -> "发送货物成功！".equals(ShadowToast.getTextOfLatestToast()) && !texts(counter).contains("送货请求"));
    }
}
