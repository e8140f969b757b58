/*
 * Base for the service-tile tests: starts one quick-pay gateway and points the app's HTTP client
 * at it through a system property. It then offers helpers that open the hub, tap a home tile and
 * pay by card. tile builds a new hub on each call and returns whatever screen the tap started, so
 * callers go on from there. payByDebitCard runs the whole card dialog: it first proves that paying
 * without a code is refused, then fetches the SMS code from the gateway and pays with it.
 */
package com.calnovan.client.business.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.dallanex.quickpay.DallanexActivity;

import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.home.MainActivity;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import server.QuickPayGateway;
import unnamed.HttpClient;

/** The services of the hub's home tiles, with the quick-pay gateway running beside the server. */
public abstract class ServicesTest extends TreeBTest {

    /**
     * Static, so it is shared by every subclass and outlives a single test class.
     */
    protected static QuickPayGateway gateway;

    @BeforeClass
    public static void startGateway() {
        // The null check keeps a later test class from starting a second gateway; port 0 lets it
        // take any free port, and the property hands its actual base URL to HttpClient.
        if (gateway == null) {
            gateway = QuickPayGateway.start(0);
            System.setProperty(HttpClient.GATEWAY_PROPERTY, gateway.baseUrl());
        }
    }

    /** Opens the hub signed in and taps the home tile of that title; answers the screen it starts. */
    protected static Activity tile(String title) throws Exception {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid holding the title is found first, so only that grid's items are searched and
        // clicked.
        GridView grid = grid(hub.getWindow().getDecorView(), title);
        if (grid == null) throw new AssertionError("no tile " + title);
        // Every item showing the title is clicked, so a title shared by two tiles would click
        // both.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (texts(item).contains(title)) grid.performItemClick(item, i, i);
        }
        return follow(hub);
    }

    /**
     * Depth-first search for the first GridView whose adapter has an item showing the title; items
     * are built with getView only to read their text. A grid with no adapter is skipped, but its
     * children are still searched.
     */
    private static GridView grid(View view, String title) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (texts(grid.getAdapter().getView(i, null, grid)).contains(title)) return grid;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Lets a minute pass, so an SMS countdown ends. */
    protected static void aMinuteLater() {
        // 61 seconds on the paused main looper, so a countdown of a full minute has surely run
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    /** Picks the debit card of 工商银行, fills the card holder's data, asks for the SMS code and pays with it. */
    protected static void payByDebitCard(DallanexActivity pay, String phone) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 1 of the bank chooser is the card used here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) pay.findViewById(196611)).setText("张三");
        ((EditText) pay.findViewById(196612)).setText("330102199001011234");
        ((EditText) pay.findViewById(131073)).setText(phone);
        clickText(pay.getWindow().getDecorView(), " 获   取 ");
        // The first 获取 press, made before a card number is entered, must not make the gateway
        // issue any code for this trade.
        assertEquals(null, QuickPayGateway.lastSmsCode(pay.tradeNo));
        ((EditText) pay.findViewById(3150384)).setText("6222021234567890123");
        // Paying with no SMS code must show the input-error dialog, which is dismissed before
        // asking for a code again.
        pay.findViewById(196617).performClick();
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("输入错误，请重新输入"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        clickText(pay.getWindow().getDecorView(), " 获   取 ");
        // Waits until the gateway has issued a code and the app shows its notice dialog, then
        // types that exact code into the field found by its hint.
        waitFor(() -> QuickPayGateway.lastSmsCode(pay.tradeNo) != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        smsField(pay.getWindow().getDecorView()).setText(QuickPayGateway.lastSmsCode(pay.tradeNo));
        pay.findViewById(196617).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the EditText whose hint is 短信验证码; returns null if none has it.
     */
    private static EditText smsField(View view) {
        if (view instanceof EditText && "短信验证码".equals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = smsField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

}
