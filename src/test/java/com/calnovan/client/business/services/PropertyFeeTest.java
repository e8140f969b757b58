/*
 * Pays property-fee bills from the services hub's tile through MaintenanceFeeActivity.
 * payFirstBill picks the first owed bill and the bank-card choice, then starts whatever screen the
 * fee screen asks for: DallanexActivity while no card is signed, or O2oMpayActivity for paying by
 * agreement once a quick payment has signed one. Results come back through back, and the owed
 * bills are compared as whole screen text before and after. The gateway and PayArea decline unless
 * setPays(true) is set, and each test turns it off again in finally.
 */
package com.calnovan.client.business.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;
import com.calnovan.client.business.maintenance_fee.ui.MaintenanceFeeActivity;
import com.calnovan.client.bean.o2o.CreatePayOrderResult;
import com.calnovan.client.view.o2o.O2oMpayActivity;
import com.dallanex.quickpay.DallanexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.PayArea;
import server.QuickPayGateway;

/** Paying the property fee from the hub's tile: a bill stays owed until the bank accepts its payment. */
@RunWith(RobolectricTestRunner.class)
public class PropertyFeeTest extends ServicesTest {

    /** Chooses the first owed bill and the bank-card route; answers the quick-pay screen it opens. */
    private static Activity payFirstBill(MaintenanceFeeActivity fee) throws Exception {
        ListView list = ((PullableListViewContainer) fee.findViewById(R.id.plvc_debts)).getListView();
        // Clicks the first row of the list inside PullableListViewContainer, so at least one owed
        // bill is needed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        while (shadowOf(fee).getNextStartedActivityForResult() != null) shadowOf(fee).getNextStartedActivity();
        // The queues were drained just before this click, so the wait below sees only the screen
        // opened through the pay button's dialog.
        fee.findViewById(R.id.btn_pay).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> shadowOf(fee).peekNextStartedActivityForResult() != null);
        return start(shadowOf(fee).getNextStartedActivityForResult().intent);
    }

    /** Hands the payment screen's result back to the fee screen, as Android does when it closes. */
    private static void back(MaintenanceFeeActivity fee, Activity pay, int requestCode) {
        shadowOf(fee).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Idling runs the fee screen's handling of the result before the tests read the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fee screen shows its bills and, once loaded, the total owed. */
    private static boolean billed(Activity fee) {
        // Until the total is filled in, its label sits right before 欠费账单 in the joined text; the
        // screen counts as loaded only when something stands between them and a 欠费： bill is
        // listed.
        return shown(fee).contains("欠费：") && !shown(fee).contains("欠费总额（元）： | 欠费账单");
    }

    @Test
    public void aDeclinedPaymentLeavesTheBillOwedAndAnAcceptedOneListsItPaid() throws Exception {
        signedIn("13930000001", "2");
        MaintenanceFeeActivity fee = (MaintenanceFeeActivity) tile("物业缴费");
        waitFor(() -> billed(fee));
        // The whole loaded screen text, compared later to show that nothing was paid.
        String owed = shown(fee);

        DallanexActivity pay = (DallanexActivity) payFirstBill(fee);
        payByDebitCard(pay, "13930000001");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("银行拒绝交易，支付失败"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        pay.onBackPressed();
        back(fee, pay, 1030);
        assertEquals("您取消了支付！", ShadowToast.getTextOfLatestToast());
        MaintenanceFeeActivity again = (MaintenanceFeeActivity) tile("物业缴费");
        waitFor(() -> billed(again));
        // A declined payment leaves the bill list exactly as it was.
        assertEquals(owed, shown(again));

        aMinuteLater();
        gateway.setPays(true);
        // The original fee screen starts the second payment; again is used only to read the list.
        DallanexActivity paid = (DallanexActivity) payFirstBill(fee);
        try {
            payByDebitCard(paid, "13930000001");
            waitFor(() -> shown(paid).contains("支付成功"));
        } finally {
            gateway.setPays(false);
        }
        paid.onBackPressed();
        back(fee, paid, 1030);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        MaintenanceFeeActivity after = (MaintenanceFeeActivity) tile("物业缴费");
        waitFor(() -> shown(after).contains("欠费："));
        // The paid bill has left the owed list, so the screen text differs.
        assertFalse(shown(after).equals(owed));
        clickText(after.getWindow().getDecorView(), "全部账单");
        waitFor(() -> shown(after).contains("08/2026 | 应缴（元）： | 238.5"));
        clickText(after.getWindow().getDecorView(), "详情");
        assertTrue(shown(after), shown(after).contains("08/2026 | 应缴（元）： | 238.5 | 详情 | 物业管理费 | 0.0"));
        clickText(after.getWindow().getDecorView(), "缴费记录");
        // The receipt number is PJ followed by the trade number without its first two characters;
        // a tradeNo of AB0001 would show as 票号：PJ0001.
        waitFor(() -> shown(after).contains("票号：PJ" + paid.tradeNo.substring(2)));
        clickText(after.getWindow().getDecorView(), "详情");
        assertTrue(shown(after), shown(after).contains("缴费期限："));
        aMinuteLater();
    }

    /** Pays the first owed bill with the card signed by a quick payment: by the SMS code of the agreement pay. */
    private static String payByAgreement(MaintenanceFeeActivity fee, String code) throws Exception {
        O2oMpayActivity pay = (O2oMpayActivity) payFirstBill(fee);
        // The trade handed to the pay screen under mytrade; its tradeNo is what PayArea looks up
        // the sent SMS code by.
        CreatePayOrderResult trade = (CreatePayOrderResult) pay.getIntent().getSerializableExtra("mytrade");
        assertTrue(shown(pay), shown(pay).contains("银行卡号：***************0123"));
        pay.findViewById(R.id.button_submit_mobile_pin).performClick();
        // Submitting before any code is typed is refused with a toast.
        assertEquals("请填写短信验证码！", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.cb_mobile_resend_code).performClick();
        waitFor(() -> "已发送验证码！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) pay.findViewById(R.id.et_sms_code)).setText(code != null ? code : PayArea.smsCode(server, trade.tradeNo));
        // With a null code, the code typed above is the one PayArea recorded for this trade.
        pay.findViewById(R.id.button_submit_mobile_pin).performClick();
        waitFor(pay::isFinishing);
        back(fee, pay, 1031);
        // The last toast tells how the attempt ended, and the test compares it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCardSignedByAQuickPaymentPaysTheNextBillByAgreementWhenTheBankAccepts() throws Exception {
        signedIn("13930000002", "2");
        MaintenanceFeeActivity fee = (MaintenanceFeeActivity) tile("物业缴费");
        waitFor(() -> billed(fee));
        gateway.setPays(true);
        try {
            DallanexActivity quick = (DallanexActivity) payFirstBill(fee);
            // This first payment through the quick-pay screen, accepted by the gateway, signs the
            // card for the agreement payments that follow.
            payByDebitCard(quick, "13930000002");
            waitFor(() -> shown(quick).contains("支付成功"));
            quick.onBackPressed();
            back(fee, quick, 1030);
        } finally {
            gateway.setPays(false);
        }
        aMinuteLater();
        MaintenanceFeeActivity next = (MaintenanceFeeActivity) tile("物业缴费");
        waitFor(() -> billed(next));
        String owed = shown(next);

        // A wrong SMS code fails first; the right code then fails while PayArea declines, and
        // succeeds once it pays.
        assertEquals("短信验证码错误", payByAgreement(next, "000000x"));
        assertEquals("银行拒绝交易，支付失败", payByAgreement(next, null));
        PayArea.setPays(true);
        try {
            assertEquals("支付成功！", payByAgreement(next, null));
        } finally {
            PayArea.setPays(false);
        }
        MaintenanceFeeActivity after = (MaintenanceFeeActivity) tile("物业缴费");
        // The bill paid by agreement drops out, so the owed list changes.
        waitFor(() -> shown(after).contains("欠费：") && !shown(after).equals(owed));
    }
}
