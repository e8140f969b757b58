/*
 * Starts the quick-pay screen for one trade. It packs the trade number, merchant customer id, card
 * type, bank id and pay details into an Intent and launches DallanexActivity for a result, so the
 * caller's onActivityResult receives it under the same requestCode.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.RequestType;
import com.dallanex.quickpay.UmpPayInfoBean;

public class QuickPayLauncher {

    /**
     * Opens the quick-pay screen for the trade; the result comes back to onActivityResult with the
     * extras umpResultCode ("0000" paid), umpResultMessage and orderId. A null card type or bank
     * lets the user pick the card.
     */
    public static void startPay(Activity activity, String tradeNo, String merCustId, String cardType, String bankId,
            UmpPayInfoBean payInfo, int requestCode) {
        Intent intent = new Intent(activity, DallanexActivity.class);
        intent.putExtra(DallanexActivity.EXTRA_TRADE_NO, tradeNo);
        intent.putExtra(DallanexActivity.EXTRA_MER_CUST_ID, merCustId);
        intent.putExtra(DallanexActivity.EXTRA_CARD_TYPE, cardType);
        intent.putExtra(DallanexActivity.EXTRA_BANK_ID, bankId);
        intent.putExtra(DallanexActivity.EXTRA_PAY_INFO, payInfo);
        // The request type tells DallanexActivity to run a payment; it is fixed here, and callers
        // cannot choose another.
        intent.putExtra(DallanexActivity.EXTRA_REQUEST_TYPE, RequestType.PAY);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startPay, argument for argument.
     */
    public static void pay(Activity activity, String tradeNo, String merCustId, String cardType, String bankId,
            UmpPayInfoBean payInfo, int requestCode) {
        startPay(activity, tradeNo, merCustId, cardType, bankId, payInfo, requestCode);
    }
}
