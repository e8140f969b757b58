// Stand-in for the quick-pay SDK: finds a bank's logo among the app's drawables (ump_bank_<id>).
package com.dallanex.quickpay.util;

import android.content.Context;

import java.util.Locale;

import unnamed.ResourceUtil;

public class BankLogoHelper {

    /** 0 when there is no logo for the bank. */
    public static int getLogoResId(Context context, String bankId) {
        if (bankId == null) {
            return 0;
        }
        return ResourceUtil.getDrawableId(context, "ump_bank_" + bankId.toLowerCase(Locale.US));
    }
}
