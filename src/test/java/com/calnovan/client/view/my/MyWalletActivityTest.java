/*
 * Exercises the wallet: reaching it from the home hub's menu, its commission records, and the
 * balances the hub's menu shows after a fresh login. It also covers adding a bank card with a
 * verification code and withdrawing against the commission. The helpers read the whole window
 * text, type into fields by id, and wait for a toast or for the wallet figures. Every wallet test
 * starts from a 500.00 commission and a 1200.0 figure. The withdrawal steps run in order: a wrong
 * password is refused, then 600 is refused as over the 500 commission, then 300 goes through. The
 * reopened wallet then shows 200.00.
 */
package com.calnovan.client.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.business.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.Money;
import unnamed.AppConfig;
import unnamed.PrefsUtil;

/** The wallet from the hub's menu, its commission records, bank cards and a commission withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest extends TreeBTest {

    /**
     * Text of the whole window, used for contains() and equals() checks.
     */
    private static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /**
     * Casts the view to EditText, so an id of any other view type throws ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Matches the latest toast exactly; an identical earlier toast would satisfy the wait at once.
     */
    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for the 500.00 commission and the 1200.0 figure, then returns the screen cast to
     * MyWalletActivity; another activity type throws ClassCastException.
     */
    private static MyWalletActivity shows500(Activity screen) throws Exception {
        MyWalletActivity wallet = (MyWalletActivity) screen;
        waitFor(() -> shown(wallet).contains("我的佣金（满100元可提现） | 500.00元") && shown(wallet).contains("1200.0元"));
        return wallet;
    }

    @Test
    public void theMenuShowsTheWalletAndItsCommissionRecords() throws Exception {
        signedIn("13970000001", "2");
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        GridView menu = (GridView) hub.findViewById(R.id.menuGridView);
        // Scans every menu cell and clicks the one whose text includes the wallet label; if no
        // cell matches, no click happens.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (texts(item).contains(hub.getString(R.string.my_wallet))) menu.performItemClick(item, i, i);
        }
        MyWalletActivity wallet = shows500(follow(hub));
        clickText(wallet.getWindow().getDecorView(), "佣金记录");
        Activity records = follow(wallet);
        waitFor(() -> shown(records).contains("翠苑一区101室租房佣金  +120.00元"));
        // This user's records include the room 101 commission of 120.00, while the room 203 record
        // must not appear.
        assertTrue(!shown(records).contains("203室"));
    }

    /** The hub's user-info answer resets the menu's balances; after a login they are loaded alone, so the test goes that way. */
    @Test
    public void afterALoginTheMenuShowsTheServersBalances() throws Exception {
        signedIn("13970000100", "2");
        // An expired token, written both in memory and in prefs, makes the hub start the login
        // screen as soon as it is set up.
        AppConfig.token = "tb-expired";
        PrefsUtil.putString("common", "token", AppConfig.token);
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Activity login = follow(hub);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.tv_username, "13970000100");
        type(login, R.id.tv_password, "123456");
        clickText(login.getWindow().getDecorView(), "登录");
        waitFor(login::isFinishing);
        // Advances the main looper by one second so delayed work after the login runs before the
        // balances are read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The balance row is the grandparent of the total text view, and its full text is compared
        // exactly.
        View balances = (View) hub.findViewById(R.id.menuTotalTxt).getParent().getParent();
        // Worked example: 90.00 of financing plus 260.00 of commission plus a 0.00 balance gives
        // the 350.00 total.
        waitFor(() -> texts(balances).equals("总资产 | 350.00元 | 理财 | 90.00元 | 佣金 | 260.00元 | 余额 | 0.00元 |"));
    }

    @Test
    public void aCardAddedShowsInTheListAndOnlyAWithdrawalWithinTheCommissionGoesThrough() throws Exception {
        signedIn("13970000002", "2");
        MyWalletActivity wallet = shows500(start(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)));
        clickText(wallet.getWindow().getDecorView(), "我的银行卡");
        Activity banks = follow(wallet);
        clickText(banks.getWindow().getDecorView(), "＋ 添加银行卡");
        Activity add = follow(banks);
        type(add, R.id.bankaddname, "王五");
        type(add, R.id.bankaddnumber, "6222021202009876543");
        type(add, R.id.bankadd_openbankname, "杭州翠苑支行");
        add.findViewById(R.id.bank_name).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Picks the first bank in the dialog's list, and that choice must fill the bank name
        // field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("工商银行", ((TextView) add.findViewById(R.id.bank_name)).getText().toString());
        add.findViewById(R.id.bank_action_get_code).performClick();
        // Waits until the server has issued a code for this phone and the latest dialog has
        // closed, then types that code.
        waitFor(() -> Money.lastCode(server, "13970000002") != null && !ShadowDialog.getLatestDialog().isShowing());
        type(add, R.id.bank_action_code, Money.lastCode(server, "13970000002"));
        add.findViewById(R.id.btn_bank_addsubmit).performClick();
        toast("添加成功");
        assertTrue(add.isFinishing());
        // The bank list is started again from its own intent so it reloads and shows the new card
        // by its last four digits, 6543.
        Activity list = start(banks.getIntent());
        waitFor(() -> shown(list).contains("工商银行 | 尾号6543"));

        wallet.findViewById(R.id.wallet_yongjin_layout).performClick();
        Activity draw = follow(wallet);
        waitFor(() -> shown(draw).contains("尾号6543"));
        // 600 is over the 500.00 commission, but the password is checked first: 654321 is refused
        // before the amount ever is.
        type(draw, R.id.et_amount, "600");
        draw.findViewById(R.id.btn_draw).performClick();
        // The draw screen starts a password screen; the test builds it from that intent so it can
        // drive it directly.
        Activity confirm = start(shadowOf(draw).getNextStartedActivity());
        type(confirm, R.id.lbottomDeposAmount, "654321");
        confirm.findViewById(R.id.lbottomSubmit).performClick();
        toast("密码错误");
        type(confirm, R.id.lbottomDeposAmount, "123456");
        confirm.findViewById(R.id.lbottomSubmit).performClick();
        toast("提现金额超过可提现佣金");

        type(draw, R.id.et_amount, "300");
        draw.findViewById(R.id.btn_draw).performClick();
        Activity pay = start(shadowOf(draw).getNextStartedActivity());
        type(pay, R.id.lbottomDeposAmount, "123456");
        pay.findViewById(R.id.lbottomSubmit).performClick();
        toast("提现成功");
        // The payment screen reports RESULT_OK back to the draw screen after a successful
        // withdrawal.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // A fresh wallet loads from the server again: 500.00 minus 300 leaves 200.00.
        Activity reopened = Robolectric.buildActivity(MyWalletActivity.class, wallet.getIntent()).setup().get();
        waitFor(() -> shown(reopened).contains("我的佣金（满100元可提现） | 200.00元"));
        clickText(reopened.getWindow().getDecorView(), "提现记录");
        Activity records = follow(reopened);
        waitFor(() -> shown(records).contains("300.00元"));
        // The refused 600 withdrawal leaves no record, only the 300 one.
        assertTrue(!shown(records).contains("600.00元"));
    }
}
