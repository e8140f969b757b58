package com.calnovan.client.view.o2o;

import static org.junit.Assert.assertEquals;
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
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void officeLogsAParcelAndTheResidentConfirmsIt() throws Exception {
        UserInfoResponse resident = signedIn("13940000145", "2");
        String residentToken = AppConfig.token;
        signedIn("13940000045", "5");
        Activity menu = Robolectric.buildActivity(WuyeMangerActivity.class).setup().get();
        AroundMerchantsTest.clickRow(AroundMerchantsTest.listShowing(menu.getWindow().getDecorView(), "代收快递管理"), "代收快递管理");
        Activity office = follow(menu);
        office.findViewById(R.id.btn_confirm_my_delivery).performClick();
        final Activity log = follow(office);

        log.findViewById(R.id.origin_layout).performClick();
        final Activity origins = follow(log);
        waitFor(() -> texts(origins.getWindow().getDecorView()).contains("顺丰速运"));
        clickText(AroundMerchantsTest.row(origins.getWindow().getDecorView(), "顺丰速运"), "顺丰速运");
        answer(log, origins);
        MipcaActivityCapture.setNextCode("SF1234567890");
        log.findViewById(R.id.action_qrcode).performClick();
        answer(log, follow(log));
        assertEquals("SF1234567890", ((EditText) log.findViewById(R.id.waybill_edit)).getText().toString());
        ((EditText) log.findViewById(R.id.phone)).setText("13940000145");
        log.findViewById(R.id.action_camera).performClick();
        Intent camera = shadowOf(log).getNextStartedActivityForResult().intent;
        shadowOf(log).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        log.findViewById(R.id.comfirmation).performClick();
        waitFor(log::isFinishing);
        assertEquals("添加代收成功！", ShadowToast.getTextOfLatestToast());

        AppConfig.token = residentToken;
        PrefsUtil.putString("common", "token", residentToken);
        AppConfig.saveCurrentDomain(resident);
        AppConfig.saveUserInfo(resident);
        final Activity mine = Robolectric.buildActivity(O2oMyDeliveryActivity.class).setup().get();
        final View root = mine.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("SF1234567890"));
        AroundMerchantsTest.row(root, "SF1234567890").findViewById(R.id.my_delivery_right_bottom).performClick();
        final Activity booking = follow(mine);
        booking.findViewById(R.id.delivery_time_select).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        booking.findViewById(R.id.delivery_confirm_btn_confirm).performClick();
        waitFor(booking::isFinishing);
        assertEquals("请求发送成功！", ShadowToast.getTextOfLatestToast());
        final View again = Robolectric.buildActivity(O2oMyDeliveryActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(again).contains("查看预订"));
        AroundMerchantsTest.row(again, "SF1234567890").findViewById(R.id.my_delivery_sign_for).performClick();
        waitFor(() -> "收货成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
