/*
 * Splits the Alipay answer text into its three brace-wrapped values and prints them back in the
 * same layout. On null or empty input the constructor leaves all fields null, as it also does for
 * any key that isn't found.
 */
package com.calnovan.client.common.pay.alipay;

import android.text.TextUtils;

/**
 * The answer of the Alipay SDK's pay(), a text such as
 * "resultStatus={9000};memo={...};result={...}". resultStatus "9000" means paid, "8000" still being
 * confirmed. Also posted on EventBus to the screen that started the payment.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
        memo = valueOf(rawResult, "memo");
    }

    /**
     * The text between "key={" and the next "};" (or the last "}"), or null without that key.
     */
    private static String valueOf(String raw, String key) {
        String prefix = key + "={";
        int start;
        if (raw.startsWith(prefix)) {
            start = prefix.length();
        } else {
            // Requiring ";" before the key makes a match begin a field rather than fall inside
            // another field's value. With "resultStatus={9000};memo={};result={ok}" and key
            // "result", at is 27 and start is 27 + 1 + 8 = 36.
            int at = raw.indexOf(";" + prefix);
            if (at < 0) {
                return null;
            }
            start = at + 1 + prefix.length();
        }
        int end = raw.indexOf("};", start);
        if (end < 0) {
            // The last value has no "};" after it; in the example above the end is the final "}"
            // at 38, which gives "ok".
            end = raw.lastIndexOf("}");
        }
        // An empty value such as "memo={}" gives "" because end equals start; a closing brace only
        // before start gives null.
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
