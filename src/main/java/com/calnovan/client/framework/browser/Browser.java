/*
 * Opens BrowserActivity with a title and URL packed into a Bundle under the "args" extra, which
 * BrowserViewAdapter reads back using these same keys.
 */
package com.calnovan.client.framework.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class Browser {
    private Browser() {
    }

    public static void startBrowserActivity(Activity activity, String titleText, String url) {
        Intent intent = new Intent(activity, BrowserActivity.class);

        Bundle args = new Bundle();
        args.putString("title_text", titleText);
        args.putString("url", url);
        // The keys inside the bundle must match the ones BrowserViewAdapter.init reads.
        intent.putExtra("args", args);

        activity.startActivity(intent);
    }
}
