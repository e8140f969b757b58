/*
 * Robolectric tests open a fund account in steps: an ID check, the bank's authorisation page and
 * card binding with a bank picked from a popup. The tests then check that a declined recharge
 * leaves the balance alone, while an accepted recharge and a withdrawal change it and appear in
 * the fund records. next waits for and follows the next screen; account reopens the info screen
 * and waits for its balance row. The bank's acceptance is enabled only inside try and always reset
 * in finally.
 */
package com.calnovan.client.view.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calnovan.client.R;
import com.calnovan.client.view.p2p.CashValue.activity.P2pBankFundCollcatiobnOpenUserActivity;
import com.calnovan.client.view.p2p.CashValue.activity.P2pBindBankcardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.P2pJson;
import unnamed.PopupHelper;

/** A fund account opened by an ID and a card; a declined recharge changes nothing, an accepted one and a withdrawal do. */
@RunWith(RobolectricTestRunner.class)
public class P2pUserInfoActTest extends P2pTest {

    private static Activity next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    private static Activity account() throws Exception {
        Activity info = start(new Intent(RuntimeEnvironment.getApplication(), P2pUserInfoAct.class));
        // Returns only once the balance row has loaded.
        waitFor(() -> shown(info).contains("可用余额（元） | "));
        return info;
    }

    @Test
    public void anAccountIsOpenedThenRechargedOnlyWhenTheBankPaysAndWithdrawn() throws Exception {
        signedIn("13970000006", "2");
        Activity info = account();
        info.findViewById(R.id.fund).performClick();
        Activity notOpen = next(info);
        notOpen.findViewById(R.id.openFund).performClick();
        Activity identity = next(notOpen);
        ((EditText) identity.findViewById(R.id.userName)).setText("赵六");
        ((EditText) identity.findViewById(R.id.identityNum)).setText("12345");
        identity.findViewById(R.id.identityBind).performClick();
        // A malformed ID number is refused with a toast before the bank is reached.
        toast("身份证号码有误");
        ((EditText) identity.findViewById(R.id.identityNum)).setText("330106199003030033");
        identity.findViewById(R.id.identityBind).performClick();
        Activity agreement = next(identity);
        confirmOnBankPage(agreement);
        toast("业务授权成功！");
        Activity bind = next(agreement);
        assertTrue(bind instanceof P2pBindBankcardActivity);
        // The bank list popup's view sits in PopupHelper's static "content" field, read here by
        // reflection.
        Field shownList = PopupHelper.class.getDeclaredField("content");
        shownList.setAccessible(true);
        View banks = (View) shownList.get(null);
        // Waits until the bank rows have loaded before picking the first one.
        waitFor(() -> ((ViewGroup) banks.findViewById(R.id.linear_ll)).getChildCount() > 0);
        ((ViewGroup) banks.findViewById(R.id.linear_ll)).getChildAt(0).findViewById(R.id.lay).performClick();
        ((EditText) bind.findViewById(R.id.p2p_bindbank_item_sualn_id)).setText("622202120200555");
        bind.findViewById(R.id.p2p_bindbank_item_sure).performClick();
        // A 15-digit card number fails to bind; the 19-digit one below succeeds through the bank
        // page.
        toast("绑定银行卡失败！");
        ((EditText) bind.findViewById(R.id.p2p_bindbank_item_sualn_id)).setText("6222021202005555666");
        bind.findViewById(R.id.p2p_bindbank_item_sure).performClick();
        confirmOnBankPage(next(bind));
        toast("绑卡成功！");

        Activity opened = account();
        opened.findViewById(R.id.fund).performClick();
        Activity fund = next(opened);
        assertTrue(fund instanceof P2pBankFundCollcatiobnOpenUserActivity);
        // The fund screen masks the name and shows only the card's last four digits.
        assertTrue(shown(fund), shown(fund).contains("真实姓名 | 赵* ") && shown(fund).contains("工商银行 | 银行卡号 | ***************5666"));

        recharge(opened, "100");
        toast("充值失败！");
        // The declined recharge leaves the balance at 0.00.
        waitFor(() -> shown(account()).contains("可用余额（元） | 0.00"));
        P2pJson.setBankPays(true);
        try {
            recharge(opened, "100");
            toast("充值成功！");
            Activity recharged = account();
            waitFor(() -> shown(recharged).contains("可用余额（元） | 100.00"));
            recharged.findViewById(R.id.getdeposit).performClick();
            Activity withdraw = next(recharged);
            ((EditText) withdraw.findViewById(R.id.borrow_deposit)).setText("30");
            withdraw.findViewById(R.id.ok_deposit).performClick();
            confirmOnBankPage(next(withdraw));
            toast("提现成功！");
        } finally {
            P2pJson.setBankPays(false);
        }
        Activity withdrawn = account();
        // 70.00 is the 100.00 recharge minus the 30.00 withdrawal.
        waitFor(() -> shown(withdrawn).contains("可用余额（元） | 70.00"));
        clickText(withdrawn.getWindow().getDecorView(), "资金记录");
        Activity records = next(withdrawn);
        waitFor(() -> shown(records).contains("提现 | 30.00 | "));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of 100.00 recharge rows. Exactly one means the declined recharge left no
        // record.
        assertEquals(shown(records), 1, shown(records).split("充值 \\| 100.00 \\| ", -1).length - 1);
    }

    private static void recharge(Activity info, String amount) throws Exception {
        info.findViewById(R.id.rechargeable).performClick();
        Activity recharge = next(info);
        ((EditText) recharge.findViewById(R.id.borrow_money)).setText(amount);
        recharge.findViewById(R.id.ok_actionpay).performClick();
        confirmOnBankPage(next(recharge));
    }
}
