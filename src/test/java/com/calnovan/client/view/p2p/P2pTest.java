/*
 * Shared helpers for the P2P screen tests: shown collects a screen's texts, toast waits for a
 * given toast, and confirmOnBankPage acts out a tap on the bank page's confirm link. That helper
 * fetches the page the WebView last loaded over plain HTTP and requests its first link without
 * following redirects. It then hands the Location header to the screen's own WebViewClient, as if
 * the WebView were navigating there.
 */
package com.calnovan.client.view.p2p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The P2P screens post to app.p2pBaseUrl (the stand-in server's /p2p-api); the bank's page is walked as a browser would. */
public abstract class P2pTest extends TreeBTest {

    protected static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    protected static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On the bank's page a person taps 确认: the page's link is followed and its redirect handed to the screen's page client. */
    protected static void confirmOnBankPage(Activity html) throws Exception {
        WebView web = ((PullToRefreshWebView) html.findViewById(R.id.WebView)).getRefreshableView();
        // Polls until the screen has loaded the bank page.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = read(shadowOf(web).getLastLoadedUrl());
        // Takes the first href in the page; the 6 skips past the six characters of href=".
        int at = page.indexOf("href=\"") + 6;
        HttpURLConnection confirm = get(page.substring(at, page.indexOf('"', at)));
        String back = confirm.getHeaderField("Location");
        // Passes the redirect target to the page client, which acts on it the way it would on a
        // real navigation.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header stays readable.
        connection.setInstanceFollowRedirects(false);
        // Sends the request, so callers can read headers without triggering it themselves.
        connection.getResponseCode();
        return connection;
    }

    private static String read(String url) throws Exception {
        try (InputStream in = get(url).getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole body a single token.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
