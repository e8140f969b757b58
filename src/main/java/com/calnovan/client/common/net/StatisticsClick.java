/*
 * Sends a click-tracking request through MainRequest.statisticsClick with the page, button and
 * ids, and neither waits for nor uses the outcome.
 */
package com.calnovan.client.common.net;

import com.calnovan.client.business.main.MainRequest;

import java.io.IOException;

import okhttp3.Call;

public class StatisticsClick {

    private static final String TAG = StatisticsClick.class.getSimpleName();

    public static void click(String clickPage, String clickButton, String clickId, String clickChildId){
        // Both callbacks are empty, so a failed report is dropped silently and nothing retries it.
        MainRequest.statisticsClick(clickPage, clickButton, clickId, clickChildId, new UserCallback() {
            @Override
            public void onSuccess(Call call, Object response) {
            }

            @Override
            public void onFail(Call call, IOException e) {
            }
        });
    }

}
