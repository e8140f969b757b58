// Stand-in for the Alipay SDK: pay() answers cancelled (6001) unless a test calls setPays(true) (9000); a paid order's notify_url is told, as Alipay's server does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            notifyPaid(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }

    /** Posts the trade's success to the order's notify_url (when it names one) before the app hears of it. */
    private static void notifyPaid(String orderInfo) {
        String url = field(orderInfo, "notify_url");
        if (url == null || !url.startsWith("http")) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(String.valueOf(field(orderInfo, "out_trade_no")), "UTF-8")
                    + "&total_fee=" + field(orderInfo, "total_fee") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // the app still hears the result; the server learns nothing
        }
    }

    private static String field(String orderInfo, String name) {
        Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
        return matcher.find() ? matcher.group(1) : null;
    }
}
