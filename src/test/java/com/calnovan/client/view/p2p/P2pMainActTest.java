/*
 * Walks the peer-to-peer lending screens as a signed-in user, from the product list to the detail,
 * contract, investment, bid-record and repayment-plan screens. Every test starts from the product
 * list, which the products helper opens after ticking the agreement dialog when one shows.
 * Products open different screens by their status, so the open helper taps a row by name and
 * follows whatever activity the tap starts. The investment test flips the served bank result
 * through P2pJson and restores it in a finally block, so later tests see the default again.
 */
package com.calnovan.client.view.p2p;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calnovan.client.R;
import com.calnovan.client.bean.p2p.investments;
import com.calnovan.client.view.p2p.CashValue.activity.P2pOpenHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import server.P2pJson;
import unnamed.PopupHelper;

/** The products, a product's details and contracts, an investment, my bids and the repayment plan. */
@RunWith(RobolectricTestRunner.class)
public class P2pMainActTest extends P2pTest {

    /**
     * Signs in, starts the product list and, when the agreement dialog is showing with its
     * checkbox, ticks it and taps its confirm view; then waits for a known product so callers get
     * a loaded list.
     */
    private static P2pMainAct products(String phone) throws Exception {
        signedIn(phone, "2");
        P2pMainAct main = (P2pMainAct) start(new Intent(RuntimeEnvironment.getApplication(), P2pMainAct.class));
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The dialog may be absent or already closed, hence the checks before touching its views.
        if (agreement != null && agreement.isShowing() && agreement.findViewById(R.id.dl_cb) != null) {
            ((CheckBox) agreement.findViewById(R.id.dl_cb)).setChecked(true);
            agreement.findViewById(R.id.dl_iv_js).performClick();
        }
        waitFor(() -> shown(main).contains("翠苑安居贷1号"));
        return main;
    }

    /** Taps the product of that name in the list; the screen its status leads to opens. */
    private static Activity open(P2pMainAct main, String name) throws Exception {
        // Every row whose name matches is clicked, not just the first; getView builds a fresh row
        // view to pass to the click.
        ListView list = (ListView) main.findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((investments) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main);
    }

    @Test
    public void theProductsShowAndEachOpensByItsStatus() throws Exception {
        P2pMainAct main = products("13970000003");
        String list = shown(main);
        // The product named first must be listed before the second.
        assertTrue(list, list.indexOf("社区商铺周转贷") < list.indexOf("翠苑安居贷1号"));
        assertTrue(list.contains("已流标"));

        Activity details = open(main, "翠苑安居贷1号");
        assertTrue(details instanceof P2pItemDTLAct);
        assertTrue(shown(details).contains("1000元起投"));
        details.findViewById(R.id.Rb_p2p_item_hist).performClick();
        waitFor(() -> shown(details).contains("王**"));

        // A product already in repayment opens the empty-state screen rather than the details.
        Activity full = open(main, "翠苑安居贷0号");
        assertTrue(full instanceof P2pEmptyAct);
        assertTrue(shown(full).contains("还款中"));
        // The second detail screen is started by hand with a built product passed as the "data"
        // extra.
        investments info = new investments();
        info.setProductId("P1003");
        info.setName("翠苑安居贷0号");
        info.setRate("9");
        info.setPeriod("3");
        Activity repaying = start(new Intent(main, P2pItemDTLAct2.class).putExtra("data", info));
        waitFor(() -> shown(repaying).contains("我的投资（元） | 0.00"));
        repaying.findViewById(R.id.p2p_item_01).performClick();
        waitFor(() -> shadowOf(repaying).peekNextStartedActivity() != null);
        Activity contract = follow(repaying);
        assertTrue(shown(contract).contains("借款合同：期限三个月"));

        Activity failed = open(main, "装修分期贷");
        assertTrue(failed instanceof P2pEmptyAct);
        assertTrue(shown(failed).contains("已流标"));
        // Picking a filter in the popup narrows the list to the matching product.
        main.findViewById(R.id.p2p_main_tv3).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "抵押贷");
        waitFor(() -> shown(main).contains("社区商铺周转贷") && !shown(main).contains("翠苑安居贷1号"));
        // Destroying the list screen must clear PopupHelper's static "content" field, read here by
        // reflection.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        Field filters = PopupHelper.class.getDeclaredField("content");
        filters.setAccessible(true);
        assertNull(filters.get(null));
    }

    @Test
    public void theSearchOpensFromTheProductsListingNothingAndCancelCloses() throws Exception {
        P2pMainAct main = products("13970000101");
        clickText(main.getWindow().getDecorView(), "搜索");
        Activity search = follow(main);
        assertTrue(search instanceof P2pSearchAct);
        assertFalse(shown(search).contains("翠苑安居贷1号"));
        clickText(search.getWindow().getDecorView(), "取消");
        assertTrue(search.isFinishing());
    }

    @Test
    public void anInvestmentWithinTheCashMakesABidAndAPlanAndOneOverItIsRefused() throws Exception {
        P2pMainAct main = products("13970000004");
        Activity details = open(main, "社区商铺周转贷");
        details.findViewById(R.id.button1).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Activity post = follow(details);
        assertTrue(post instanceof P2pPostInfoAct);
        waitFor(() -> shown(post).contains("现金余额（元） | 5000.00"));
        // External storage is marked mounted before the contract tap; the file it opens must be a
        // PDF.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState("mounted");
        post.findViewById(R.id.p2p_ll_loan_contract).performClick();
        waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
        assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(shadowOf(post).getNextStartedActivity().getData().getPath()).toPath())).startsWith("%PDF"));
        EditText amount = (EditText) post.findViewById(R.id.p2p_post_info_amount_text);
        amount.setText("2000");
        waitFor(() -> shown(post).contains("预期收益（元） | 100.00"));
        // 6000 is over the 5000.00 cash balance, and 100 is below the minimum, so each tap is
        // refused with its toast.
        amount.setText("6000");
        post.findViewById(R.id.p2p_ll_assure_content).performClick();
        toast("您的现金余额不足，请充值");
        amount.setText("100");
        post.findViewById(R.id.p2p_ll_assure_content).performClick();
        toast("投资金额必须大于起投金额");

        // With the bank result left at its default the first confirmation fails; after
        // setBankPays(true) the same tap succeeds and leads to the success screen.
        amount.setText("2000");
        post.findViewById(R.id.p2p_ll_assure_content).performClick();
        waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
        confirmOnBankPage(follow(post));
        toast("投标失败！");
        P2pJson.setBankPays(true);
        try {
            post.findViewById(R.id.p2p_ll_assure_content).performClick();
            waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
            Activity bank = follow(post);
            assertTrue(bank instanceof P2pOpenHtmlActivity);
            confirmOnBankPage(bank);
            toast("投标成功！");
            assertTrue(follow(bank) instanceof P2pSuccessAct);
        } finally {
            P2pJson.setBankPays(false);
        }

        Activity bids = start(new Intent(RuntimeEnvironment.getApplication(), P2pBidRecordActivity.class));
        waitFor(() -> shown(bids).contains("社区商铺周转贷 | 2000.00"));
        Activity plan = start(new Intent(RuntimeEnvironment.getApplication(), P2pRcvPayPlanActivity.class));
        waitFor(() -> shown(plan).contains("1/6"));
        // Reopening the list as the same user shows the invested product in repayment.
        Activity again = open(products("13970000004"), "社区商铺周转贷");
        assertTrue(shown(again).contains("还款中"));
    }

    @Test
    public void thePlanSplitsRepaidFromUndueRows() throws Exception {
        signedIn("13970000005", "2");
        // Built through a controller so the screen can be recreated and checked to show the same
        // rows again.
        ActivityController<P2pRcvPayPlanActivity> planning =
                Robolectric.buildActivity(P2pRcvPayPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), P2pRcvPayPlanActivity.class)).setup();
        waitFor(() -> shown(planning.get()).contains("3/3") && shown(planning.get()).contains("1/3"));
        P2pRcvPayPlanActivity plan = planning.recreate().get();
        waitFor(() -> shown(plan).contains("3/3") && shown(plan).contains("1/3"));
        // No tab may hold both rows; row 3/3 must be undue and 1/3 repaid.
        for (Fragment tab : plan.getSupportFragmentManager().getFragments()) {
            String rows = texts(tab.getView());
            assertFalse(rows, rows.contains("3/3") && rows.contains("1/3"));
            if (rows.contains("3/3")) assertTrue(rows, rows.contains("待回款") && !rows.contains("已回款"));
            if (rows.contains("1/3")) assertTrue(rows, rows.contains("已回款") && !rows.contains("待回款"));
        }
        ActivityController<P2pBidRecordActivity> bids =
                Robolectric.buildActivity(P2pBidRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), P2pBidRecordActivity.class)).setup();
        waitFor(() -> shown(bids.get()).contains("翠苑安居贷0号 | 5000.00"));
        bids.recreate();
        waitFor(() -> shown(bids.get()).contains("翠苑安居贷0号 | 5000.00"));
    }
}
