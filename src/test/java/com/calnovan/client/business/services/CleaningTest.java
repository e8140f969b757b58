/*
 * Books home cleaning from the services hub and follows the order through payment to its final
 * state. book takes the default time and duration, picks the first cleaner from CleanersActivity,
 * submits the order and checks the price on PayOrderActivity. The tests then pay on the bank-card
 * screen, with the gateway accepting or declining, and read the outcome back in the tile's 我的订单
 * list. Screens opened for a result are started by hand from the shadow's queue, and their results
 * are handed back with receiveResult.
 */
package com.calnovan.client.business.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calnovan.client.R;
import com.calnovan.client.business.cleanness.ui.CleanersActivity;
import com.calnovan.client.business.cleanness.ui.CleannessActivity;
import com.calnovan.client.business.cleanness.ui.CommentOrderActivity;
import com.calnovan.client.business.cleanness.ui.PayOrderActivity;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;
import com.dallanex.quickpay.DallanexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Booking home cleaning from the hub's tile: a chosen cleaner, the payment, the service confirmed and rated. */
@RunWith(RobolectricTestRunner.class)
public class CleaningTest extends ServicesTest {

    private static void confirmLatestDialog() {
        // Idles before the click so the dialog is shown, and after it so the work the click posts
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the list's answers still under way arrive (the tab loads its orders twice when it opens). */
    private static void settle() throws InterruptedException {
        // About 300 ms of real sleep in ten steps, each followed by draining the main looper, so
        // answers arriving from background threads are handled.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Activity nextForResult(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        // Starts the recorded intent through start, because the shadow only records the request.
        return start(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    private static void back(Activity to, Activity from) {
        // Hands the finished screen's result code and data to the caller, as Android does on
        // return.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Set by book from the first cleaner's row and checked later against the pay screen and the
     * order lists.
     */
    private String name;

    /** From the hub's tile: tomorrow 9:00 for 3 hours, the first cleaner offered, the order submitted; answers its pay screen. */
    private PayOrderActivity book() throws Exception {
        CleannessActivity clean = (CleannessActivity) tile("家政保洁");
        // After the price line shows, both start queues are drained of screens opened while
        // loading, so nextForResult waits only for the screen the next click opens.
        waitFor(() -> shown(clean).contains("35.0~45.0元/小时，3小时起"));
        while (shadowOf(clean).getNextStartedActivityForResult() != null) shadowOf(clean).getNextStartedActivity();
        clickText(clean.getWindow().getDecorView(), "选择上门服务时间");
        confirmLatestDialog();
        clickText(clean.getWindow().getDecorView(), "选择服务时长");
        confirmLatestDialog();
        waitFor(() -> shown(clean).contains("位保洁"));
        // Pulls the count entry, such as 3位保洁, out of the " | "-joined screen text so it can be
        // clicked.
        String count = shown(clean).replaceAll(".*\\| (\\d+位保洁) \\|.*", "$1");
        clickText(clean.getWindow().getDecorView(), count);

        CleanersActivity cleaners = (CleanersActivity) nextForResult(clean);
        waitFor(() -> list(cleaners.getWindow().getDecorView()) != null);
        ListView list = list(cleaners.getWindow().getDecorView());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The first " | "-separated text of the row is taken as the cleaner's name.
        name = texts(row).split(" \\| ")[0];
        list.performItemClick(row, 0, 0);
        // Advances 300 ms so delayed work posted by the item click runs before the result is
        // handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        back(clean, cleaners);
        clickText(clean.getWindow().getDecorView(), "提交订单");

        PayOrderActivity order = (PayOrderActivity) nextForResult(clean);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        // Hourly price for tomorrow's weekday, indexed by DAY_OF_WEEK - 1 so Sunday (1) is index
        // 0; a Friday (6) gives 38, so 3 hours show as 114.00.
        int price = new int[] { 45, 35, 35, 35, 35, 38, 45 }[day.get(Calendar.DAY_OF_WEEK) - 1];
        assertTrue(shown(order), shown(order).contains(name) && shown(order).contains(price * 3 + ".00"));
        return order;
    }

    @Test
    public void aCleanerIsBookedPaidConfirmedAndRated() throws Exception {
        signedIn("13930000021", "2");
        PayOrderActivity order = book();
        clickText(order.getWindow().getDecorView(), "去支付");
        // Item 1 of the payment choice dialog leads to DallanexActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DallanexActivity pay = (DallanexActivity) nextForResult(order);
        gateway.setPays(true);
        // setPays(false) in finally keeps the gateway declining for later tests even if this wait
        // fails.
        try {
            payByDebitCard(pay, "13930000021");
            waitFor(() -> shown(pay).contains("支付成功"));
        } finally {
            gateway.setPays(false);
        }
        pay.onBackPressed();
        back(order, pay);
        assertTrue(ShadowToast.showedToast("支付成功！"));
        aMinuteLater();

        CleannessActivity orders = (CleannessActivity) tile("家政保洁");
        clickText(orders.getWindow().getDecorView(), "我的订单");
        waitFor(() -> shown(orders).contains("确认完成"));
        // Lets the late list answer arrive, so 确认完成 is clicked on the list in its final state.
        settle();
        clickText(orders.getWindow().getDecorView(), "确认完成");
        confirmLatestDialog();
        waitFor(() -> {
            // Each poll also advances the clock by 20 ms, so delayed refreshes after the
            // confirmation can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return shown(orders).contains("给个评价");
        });
        while (shadowOf(orders).getNextStartedActivityForResult() != null) shadowOf(orders).getNextStartedActivity();
        // Both start queues were drained just above, so nextForResult picks up the comment screen.
        clickText(orders.getWindow().getDecorView(), "给个评价");
        CommentOrderActivity comment = (CommentOrderActivity) nextForResult(orders);
        ((RatingBar) comment.findViewById(R.id.rate)).setRating(5);
        ((EditText) comment.findViewById(R.id.comment)).setText("阿姨很细心");
        comment.findViewById(R.id.send).performClick();
        waitFor(comment::isFinishing);
        assertTrue(ShadowToast.showedToast("评论订单成功"));

        CleannessActivity rated = (CleannessActivity) tile("家政保洁");
        clickText(rated.getWindow().getDecorView(), "我的订单");
        waitFor(() -> shown(rated).contains("已完成"));
        // The rated order is listed as 已完成 under the booked cleaner's name, with 我预约过1次.
        assertTrue(shown(rated), shown(rated).contains(name) && shown(rated).contains("我预约过1次"));
    }

    @Test
    public void aDeclinedPaymentCancelsTheOrder() throws Exception {
        signedIn("13930000022", "2");
        PayOrderActivity order = book();
        clickText(order.getWindow().getDecorView(), "去支付");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DallanexActivity pay = (DallanexActivity) nextForResult(order);
        payByDebitCard(pay, "13930000022");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("银行拒绝交易，支付失败"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        pay.onBackPressed();
        back(order, pay);
        // A declined payment is reported as cancelled, and the order screen closes.
        assertTrue(ShadowToast.showedToast("您取消了支付！") && order.isFinishing());
        aMinuteLater();
        CleannessActivity orders = (CleannessActivity) tile("家政保洁");
        clickText(orders.getWindow().getDecorView(), "我的订单");
        waitFor(() -> shown(orders).contains("已取消"));
        assertTrue(shown(orders), shown(orders).contains(name) && !shown(orders).contains("确认完成"));
    }

    private static ListView list(android.view.View view) {
        // Depth-first search for the first ListView whose adapter has at least one row; it gives
        // null until the cleaners have loaded, and the waitFor in book relies on that.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && ((ListView) view).getAdapter().getCount() > 0) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
