/*
 * Robolectric tests drive the community shop end to end against a local QuickPayGateway server: a
 * buyer likes, comments, checks out two units and pays by quick-pay or Alipay, and a manager moves
 * an order, audits a product and releases a new one. One gateway serves the whole class, and each
 * test points HttpClient at it through a system property that is restored afterwards, along with
 * both pay switches. checkout, quickPay and back are chained in that order to walk from a product
 * page to the pay result. tradeStatus then asks the server about the trade, so each on-screen
 * outcome is checked against server state.
 */
package com.calnovan.client.view.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.around.AroundMerchantsTest;
import com.dallanex.quickpay.DallanexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.QuickPayGateway;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.OrderCreate;
import com.calnovan.client.bean.o2o.OrderCreateResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.bean.o2o.ShoppingUUid;
import com.calnovan.client.bean.response.UserInfoResponse;
import unnamed.AppConfig;
import unnamed.HomeApi;
import unnamed.PrefsUtil;
import unnamed.HttpClient;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/** The community shop: a product bought and paid, the buyer's orders, the shop manager's orders and audit. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends TreeBTest {

    /**
     * Static so every test shares one server; startGateway only creates it while it is still null.
     */
    private static QuickPayGateway gateway;

    /**
     * Value of the gateway property before the test, kept so restoreGateway can put it back or
     * clear it.
     */
    private String gatewayBefore;

    @BeforeClass
    public static void startGateway() {
        // The null check keeps a single gateway across repeated class setups; callers reach it
        // only through baseUrl, never a fixed address.
        if (gateway == null) gateway = QuickPayGateway.start(0);
    }

    @Before
    public void useGateway() {
        // Saved before overwriting, because the next line replaces it for the whole JVM.
        gatewayBefore = System.getProperty(HttpClient.GATEWAY_PROPERTY);
        // Every request the app makes through HttpClient now goes to this test's gateway.
        System.setProperty(HttpClient.GATEWAY_PROPERTY, gateway.baseUrl());
    }

    @After
    public void restoreGateway() {
        // Both switches go back to declining, so a test that enabled payment cannot make a later
        // test's payment succeed. The other tests assume declining is the default.
        gateway.setPays(false);
        com.alipay.sdk.app.PayTask.setPays(false);
        // Clears rather than sets when there was no prior value, since System.setProperty rejects
        // a null value.
        if (gatewayBefore == null) System.clearProperty(HttpClient.GATEWAY_PROPERTY); else System.setProperty(HttpClient.GATEWAY_PROPERTY, gatewayBefore);
    }

    /** From a product's page: buy two, pay online; answers the checkout screen. */
    private static Activity checkout(Activity detail) throws Exception {
        // Opens the confirm screen for the product.
        detail.findViewById(R.id.btn_purchase).performClick();
        final Activity confirm = follow(detail);
        // One tap on add takes the quantity to two. For example, the rice at 59.0 then totals
        // 118.0 on the pay screen.
        confirm.findViewById(R.id.confirmorder_add).performClick();
        confirm.findViewById(R.id.confirmorder_onlinepay).performClick();
        confirm.findViewById(R.id.confirmorder_oksubmit).performClick();
        // The pay screen starts only after submit has been handled, so this polls instead of
        // following at once.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return follow(confirm);
    }

    /** At the checkout, chooses the bank card; answers the quick-pay screen it opens. */
    private static DallanexActivity quickPay(final Activity pay) throws Exception {
        pay.findViewById(R.id.btn_save).performClick();
        // Item 1 of the pay-method dialog is the bank card; the Alipay test picks item 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // One-element array so the lambda can hand back the intent it found.
        final Intent[] started = new Intent[1];
        // bankScreen consumes started intents until the quick-pay one appears, so the wait retries
        // until it is queued.
        waitFor(() -> (started[0] = bankScreen(pay)) != null);
        // Robolectric does not launch the started activity, so it is built here from the captured
        // intent.
        DallanexActivity bank = Robolectric.buildActivity(DallanexActivity.class, started[0]).setup().get();
        // Returns only once the card-choosing dialog, identified by its title, is showing, so
        // callers can act on it directly.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "选择银行卡".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return bank;
    }

    /** The quick-pay screen closes: its result goes back to the checkout, which shows the pay result. */
    private static Activity back(Activity pay, Activity bank) {
        // Delivers the quick-pay screen's result code and intent to the checkout as an activity
        // result.
        shadowOf(pay).receiveResult(bank.getIntent(), shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        // Runs the work the result posted, which starts the pay-result screen that follow then
        // picks up.
        shadowOf(Looper.getMainLooper()).idle();
        return follow(pay);
    }

    @Test
    public void residentBuysAProductAndADeclinedPaymentLeavesItUnpaid() throws Exception {
        signedIn("13940000039", "2");
        final MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        final View root = hub.getWindow().getDecorView();
        // Switches the main hub to its shop tab.
        hub.findViewById(R.id.ShopRadio).performClick();
        waitFor(() -> texts(root).contains("全部"));
        clickText(root, "全部");
        waitFor(() -> texts(root).contains("东北五常大米 5kg"));
        View row = AroundMerchantsTest.row(root, "东北五常大米 5kg");
        assertTrue(texts(row).contains("59.0元 | 市场价：79.0元"));
        // Reads the current like count from the row text. For example, "…点赞(4)…" captures 4, and
        // the test then waits for "点赞(5)".
        int likes = Integer.parseInt(texts(row).replaceAll("(?s).*点赞\\((\\d+)\\).*", "$1"));
        clickText(row, "点赞(" + likes + ")");
        // The row is looked up again because the list may rebind after the like, making the
        // earlier view stale.
        waitFor(() -> texts(AroundMerchantsTest.row(root, "东北五常大米 5kg")).contains("点赞(" + (likes + 1) + ")"));
        clickText(AroundMerchantsTest.row(root, "东北五常大米 5kg"), "东北五常大米 5kg");
        final Activity detail = follow(hub);
        final View page = detail.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("当季新米"));
        ((EditText) detail.findViewById(R.id.input_comment)).setText("米不错");
        detail.findViewById(R.id.btn_comment).performClick();
        // The comment must appear on the page, showing it round-tripped through the server.
        waitFor(() -> texts(page).contains("米不错"));

        Activity pay = checkout(detail);
        // 118.0 is two units at 59.0 each, which confirms the quantity set in checkout.
        assertTrue(texts(pay.getWindow().getDecorView()).contains("118.0 | 东北五常大米 5kg"));
        // The trade id queried below is the "uuid" extra of the pay screen.
        String trade = pay.getIntent().getStringExtra("uuid");
        DallanexActivity bank = quickPay(pay);
        // Cancelling the card dialog makes no payment, so the screen reports a failure.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        final Activity result = back(pay, bank);
        assertTrue(texts(result.getWindow().getDecorView()).contains("支付失败"));
        // The server must still hold the trade as unpaid.
        assertEquals("交易未支付", tradeStatus(trade));
        clickText(result.getWindow().getDecorView(), "查看订单");
        final Activity orders = follow(result);
        // The buyer's order row shows the name, quantity 2 and the order id carried by the pay
        // screen.
        waitFor(() -> texts(orders.getWindow().getDecorView()).contains("东北五常大米 5kg | 2 | " + pay.getIntent().getStringExtra("orderid")));
    }

    @Test
    public void anAcceptedQuickPaymentPaysTheOrder() throws Exception {
        signedIn("13940000139", "2");
        // Opens product 1's page directly by its shopUuid, skipping the shop list.
        Activity detail = Robolectric.buildActivity(O2oShopProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), O2oShopProductDetailActivity.class).putExtra("shopUuid", 1L)).setup().get();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("当季新米"));
        Activity pay = checkout(detail);
        String trade = pay.getIntent().getStringExtra("uuid");
        // The gateway accepts payments from here until restoreGateway resets it.
        gateway.setPays(true);
        final DallanexActivity bank = quickPay(pay);
        // Picks item 1 in the card-choosing dialog that quickPay left showing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) bank.findViewById(196611)).setText("张三");
        ((EditText) bank.findViewById(196612)).setText("330102199001011234");
        ((EditText) bank.findViewById(131073)).setText("13940000139");
        ((EditText) bank.findViewById(3150384)).setText("6222021234567890123");
        // Asks for the SMS code; the gateway records one per trade number.
        clickText(bank.getWindow().getDecorView(), " 获   取 ");
        // Waits until a code exists for this trade and the notice dialog is up, then dismisses it.
        waitFor(() -> QuickPayGateway.lastSmsCode(bank.tradeNo) != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Enters the code the gateway issued, read back from it, so the code always matches.
        smsField(bank.getWindow().getDecorView()).setText(QuickPayGateway.lastSmsCode(bank.tradeNo));
        bank.findViewById(196617).performClick();
        waitFor(() -> texts(bank.getWindow().getDecorView()).contains("支付成功"));
        // Ends the quick-pay screen so its result can be passed to the checkout.
        bank.onBackPressed();
        Activity result = back(pay, bank);
        assertTrue(texts(result.getWindow().getDecorView()).contains("支付成功"));
        // The server must now report the trade as paid.
        assertEquals("已支付", tradeStatus(trade));
    }

    /**
     * Depth-first search for the first EditText whose hint is "短信验证码". String.valueOf turns a null
     * hint into "null" so the comparison cannot throw; returns null when no match exists.
     */
    private static EditText smsField(View view) {
        if (view instanceof EditText && "短信验证码".equals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = smsField(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void managerMovesAnOrderTheBuyerSeesItAndApprovesAProduct() throws Exception {
        // The buyer signs in first, and the buyer's session is kept so it can be restored after
        // the manager steps.
        UserInfoResponse buyer = signedIn("13940000040", "2");
        String buyerToken = AppConfig.token;
        // Builds an offline-paid order of one unit of product 3 straight through HomeApi, so no
        // checkout or payment flow is needed.
        OrderCreate order = new OrderCreate();
        order.shopping = new ShoppingUUid();
        order.shopping.uuid = 3L;
        order.quantity = 1;
        order.payment_type = Shopping.PaymentType.OFFLINE;
        // One-element array so the anonymous callback can publish the response.
        final Object[] made = new Object[1];
        HomeApi.createOrder(order).setCallback(new ResponseCallback<OrderCreateResponse>() {
            @Override
            public void callback(String url, OrderCreateResponse result, ResponseStatus status) {
                made[0] = result;
            }
        }).execute(new ViewFinder(RuntimeEnvironment.getApplication()), -1L);
        // The wait ends only once a non-null response has arrived.
        waitFor(() -> made[0] != null);

        // The manager signs in, replacing the buyer's token.
        signedIn("13940000041", "6");
        final Activity manager = Robolectric.buildActivity(com.calnovan.client.view.ShopMangerActivity.class).setup().get();
        final View root = manager.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("有机草莓 1盒"));
        View row = AroundMerchantsTest.row(root, "有机草莓 1盒");
        row.findViewById(R.id.list_item_change_order_status_btn).performClick();
        // Popup item 1 moves the order on; the row then reads 配送中.
        AroundMerchantsTest.pickInPopup(1);
        waitFor(() -> texts(AroundMerchantsTest.row(root, "有机草莓 1盒")).contains("配送中"));
        ((android.support.v4.view.ViewPager) manager.findViewById(R.id.order_manager_pager)).setCurrentItem(1);
        waitFor(() -> texts(root).contains("赣南脐橙 10斤") && texts(AroundMerchantsTest.row(root, "赣南脐橙 10斤")).contains("待审核"));
        // listShowing picks whichever list currently shows the row, since the pager holds more
        // than one list.
        AroundMerchantsTest.clickRow(AroundMerchantsTest.listShowing(root, "赣南脐橙 10斤"), "赣南脐橙 10斤");
        final Activity exam = follow(manager);
        waitFor(() -> texts(exam.getWindow().getDecorView()).contains("赣南脐橙 10斤"));
        clickText(exam.getWindow().getDecorView(), "审核状态");
        // Item 1 of the audit popup approves the product; the submit then closes the screen with a
        // success toast.
        AroundMerchantsTest.pickInPopup(1);
        exam.findViewById(R.id.submit).performClick();
        waitFor(exam::isFinishing);
        assertEquals("状态修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(AroundMerchantsTest.row(root, "赣南脐橙 10斤")).contains("已上架"));


        // Restores the buyer's token in memory and preferences, plus domain and user info, so the
        // order list loads as the buyer.
        AppConfig.token = buyerToken;
        PrefsUtil.putString("common", "token", buyerToken);
        AppConfig.saveCurrentDomain(buyer);
        AppConfig.saveUserInfo(buyer);
        final Activity mine = Robolectric.buildActivity(OrderMyListActivity.class).setup().get();
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("有机草莓 1盒"));
        AroundMerchantsTest.clickRow(AroundMerchantsTest.listShowing(mine.getWindow().getDecorView(), "有机草莓 1盒"), "有机草莓 1盒");
        final Activity detail = follow(mine);
        // The buyer's order detail shows the status the manager set.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("配送中"));
    }

    @Test
    public void theAlipayChoiceReachesTheServerOnlyWhenAlipayPays() throws Exception {
        signedIn("13940000150", "2");
        Activity detail = Robolectric.buildActivity(O2oShopProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), O2oShopProductDetailActivity.class).putExtra("shopUuid", 1L)).setup().get();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("当季新米"));
        final Activity pay = checkout(detail);
        String trade = pay.getIntent().getStringExtra("uuid");
        pay.findViewById(R.id.btn_save).performClick();
        // Item 0 picks Alipay. PayTask still declines here, so the result screen reports failure.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(texts(follow(pay).getWindow().getDecorView()).contains("支付失败"));
        // The server must still hold the trade as unpaid.
        assertEquals("交易未支付", tradeStatus(trade));

        // Alipay now accepts; the same pay screen is reused for a second attempt on the same
        // trade.
        com.alipay.sdk.app.PayTask.setPays(true);
        pay.findViewById(R.id.btn_save).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(texts(follow(pay).getWindow().getDecorView()).contains("支付成功"));
        // Only the accepted attempt marks the trade paid on the server.
        assertEquals("已支付", tradeStatus(trade));
    }

    @Test
    public void managerReleasesAProductWithPicturesForAudit() throws Exception {
        signedIn("13940000151", "6");
        Activity manager = Robolectric.buildActivity(com.calnovan.client.view.ShopMangerActivity.class).setup().get();
        clickText(manager.getWindow().getDecorView(), "新增");
        final Activity release = follow(manager);
        final View root = release.getWindow().getDecorView();
        clickText(root, "商品分类");
        waitFor(() -> texts(root).contains("生鲜果蔬"));
        clickText(root, "生鲜果蔬");
        ((EditText) release.findViewById(R.id.bg_releasegoodsname)).setText("临安山核桃 500g");
        ((EditText) release.findViewById(R.id.bg_releasegoods_price)).setText("88");
        ((EditText) release.findViewById(R.id.market_price)).setText("120");
        ((EditText) release.findViewById(R.id.selectcount)).setText("2");
        ((EditText) release.findViewById(R.id.total_count)).setText("20");
        ((EditText) release.findViewById(R.id.bg_productDes)).setText("手剥山核桃");
        clickText(root, "发布范围");
        // The range picker is a separate screen; its result is handed back by hand because
        // Robolectric does not return it.
        Activity range = follow(release);
        clickText(range.getWindow().getDecorView(), "本小区");
        shadowOf(release).receiveResult(range.getIntent(), shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        // Both date rows open a dialog whose positive button accepts the preset date.
        for (String row : new String[] {"发货日期", "截止时间"}) {
            clickText(root, row);
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        clickText(root, "配送方式");
        clickText(root, "送货上门");

        android.widget.GridView grid = release.findViewById(R.id.gridView1);
        // The first grid cell opens the picture source popup.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        // Choosing the album must start an ACTION_PICK for a result.
        Intent gallery = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A generated 60×40 PNG is registered under a content URI, so the app can read the
        // "picked" picture through its content resolver.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.net.Uri photo = android.net.Uri.parse("content://media/external/images/media/7");
        shadowOf(release.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(release).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // The next cell adds a second picture from the camera, returned as a bitmap in the "data"
        // extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照");
        Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // Three cells after two pictures, so one cell remains besides the pictures.
        assertEquals(3, grid.getAdapter().getCount());
        clickText(root, "发布");
        waitFor(release::isFinishing);
        assertEquals("发布商品成功", ShadowToast.getTextOfLatestToast());

        // A fresh manager screen reloads from the server; its second page must list the new
        // product as pending audit.
        final Activity again = Robolectric.buildActivity(com.calnovan.client.view.ShopMangerActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) again.findViewById(R.id.order_manager_pager)).setCurrentItem(1);
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("临安山核桃 500g"));
        assertTrue(texts(AroundMerchantsTest.row(again.getWindow().getDecorView(), "临安山核桃 500g")).contains("待审核"));
    }

    /** What the server answers the app's trade query: the message of a refusal, or "已支付". */
    static String tradeStatus(String trade) throws Exception {
        final String[] message = new String[1];
        HomeApi.queryTradeStatus(trade).setCallback(new ResponseCallback<O2oResponse>() {
            @Override
            public void callback(String url, O2oResponse result, ResponseStatus status) {
                // On a null result the status code is stored instead, so the wait below also ends
                // when the query fails.
                message[0] = result == null ? "" + status.getCode() : result.msg;
            }
        }).execute(new ViewFinder(RuntimeEnvironment.getApplication()), -1L);
        waitFor(() -> message[0] != null);
        return message[0];
    }

    private static Intent bankScreen(Activity from) {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // dropped. Returns null once the queue is empty, letting the caller's wait poll again.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().endsWith("DallanexActivity")) return next;
        }
        return null;
    }
}
