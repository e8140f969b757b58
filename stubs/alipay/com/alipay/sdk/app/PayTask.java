// Stand-in for the Alipay SDK: pay() answers cancelled (6001) unless a test calls setPays(true) (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean pays;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: true makes later payments succeed; the default is the user cancelling.
     */
    public static void setPays(boolean paid) {
        pays = paid;
    }

    /**
     * Returns at once with a result in Alipay's format: resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (pays) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
