/*
 * Sends gateway requests as form-encoded POSTs through one shared OkHttp client and hands each
 * outcome to a listener. post first passes the URL through resolve, which can move gateway URLs to
 * another host named in a system property, and then enqueues the call. OkHttp runs the callback on
 * its own worker thread, so the body is read fully there before a Runnable is posted to the
 * main-looper handler. A status outside the success range is turned into a failure, so listeners
 * only get a body for success codes.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * Default endpoint; resolve rewrites it whenever the gateway property is set.
     */
    public static final String GATEWAY_URL = "http://pay.example:8080/wirelessbusi/commenurl";
    /** Setting that points the gateway at another host, e.g. http://127.0.0.1:8081. */
    public static final String GATEWAY_PROPERTY = "quickpay.gateway";
    /**
     * resolve replaces exactly this prefix, so only URLs that start with it are redirected.
     */
    private static final String GATEWAY_ORIGIN = "http://pay.example:8080";

    private static HttpClient instance;

    /**
     * Every call shares this client, so connections are pooled. A connect longer than 20 s, or a
     * read that stalls past 30 s, ends in onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * With the property set to a host ending in '/', GATEWAY_URL becomes that host without the
     * slash, followed by the path after the default origin. An absent or empty property, or a URL
     * on another origin, comes back unchanged.
     */
    public static String resolve(String url) {
        String gateway = System.getProperty(GATEWAY_PROPERTY);
        if (gateway != null && gateway.length() > 0 && url.startsWith(GATEWAY_ORIGIN)) {
            return gateway.replaceAll("/+$", "") + url.substring(GATEWAY_ORIGIN.length());
        }
        return url;
    }

    /** Posts the request as a form; the listener hears the answer's text, or the failure, on the main thread. */
    public void post(Context context, String url, final HttpRequest request, final ResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : request.getParams().entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request httpRequest = new Request.Builder().url(resolve(url)).post(form.build()).build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, because string() blocks and consumes
                // it. A status of 404 yields an IOException reading "HTTP 404", and the body is
                // dropped.
                final boolean ok = response.isSuccessful();
                final String body = response.body() != null ? response.body().string() : "";
                final int code = response.code();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onResponse(request, body);
                        } else {
                            listener.onFailure(request, new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
