/*
 * Groups static helpers for amount formatting, key lookup, mobile number and expiry checks,
 * network state, simple alert dialogs and hiding the keyboard. They share only the key table and
 * keep no other state.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.util.Calendar;

public class CommonUtil {

    /** Key 1 encrypts card numbers; the gateway holds the same key. */
    private static final String[] KEYS = { "ump-quickpay-key0", "ump-quickpay-card" };

    /** An amount in fen as yuan with two decimals: "1250" gives "12.50". */
    public static String formatAmount(String fen) {
        // Null or empty input gives "0.00"; input that is not a number comes back unchanged from
        // the catch below.
        if (TextUtils.isEmpty(fen)) {
            return "0.00";
        }
        try {
            // "5" gives "0.05", and "12.345" gives "0.12" after the point moves and the value
            // rounds half up; trim allows surrounding spaces.
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return fen;
        }
    }

    public static String formatResult(String code, String message) {
        return "[" + code + "]" + message;
    }

    public static String getKey(Context context, int type) {
        // Any type outside the table falls back to index 0; the context is not used.
        return KEYS[type >= 0 && type < KEYS.length ? type : 0];
    }

    public static boolean isMobileNo(String mobile) {
        // Requires exactly eleven digits starting with 1; null, spaces or a plus prefix fail.
        return mobile != null && mobile.matches("1[0-9]{10}");
    }

    /** Expiry as "MMyy": true while that month has not passed. */
    public static boolean checkExpiry(Context context, String expiry) {
        // "1230" passes this check, while "12/30", "123" or null return false before any parsing.
        if (expiry == null || !expiry.matches("[0-9]{4}")) {
            return false;
        }
        int month = Integer.parseInt(expiry.substring(0, 2));
        // Two-digit years always map into 2000 to 2099.
        int year = 2000 + Integer.parseInt(expiry.substring(2));
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1; a card whose expiry month is the current
        // month of the current year still passes.
        return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The manager can be null; a null manager or no active network both give false.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void showDialog(Context context, String title, String message) {
        showDialog(context, title, message, null);
    }

    public static void showDialog(Context context, String title, String message, DialogInterface.OnDismissListener onDismiss) {
        // Showing a dialog for a finishing activity can fail with a bad-token error, so the call
        // is dropped instead.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).create();
        // A null listener is allowed and leaves the dismissal unobserved.
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
