/*
 * Builds one HTTP request per instance, sends it through a single shared OkHttp client and
 * delivers the outcome to a ResponseCallBack on the main thread. getInstance returns a fresh
 * builder, so URL and body never leak between requests. url must be set before postExecute or
 * getExecute, because withParams parses it. The callback's parseNetworkResponse runs on OkHttp's
 * worker thread inside execute; only its result or failure is posted to the main looper.
 */
package com.calnovan.client.common.net;

import android.os.Handler;
import android.os.Looper;

import com.calnovan.client.MainApplication;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.Environment;
import com.calnovan.client.framework.util.SharedUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client on OkHttp 3: getInstance().url(..)[.postJsonString(..) | .postJsonMap(..)]
 * .postExecute(callback) or .getExecute(callback). Every request carries the user id (_t) and the
 * chosen community as query parameters; results reach the callback on the main thread.
 */
public class OKHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all instances so connections and threads are pooled; a connect or read that takes
     * longer than 15 seconds ends in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private String url;
    /**
     * Starts empty, so postExecute without postJsonString or postJsonMap sends an empty body with
     * the JSON media type.
     */
    private String json = "";

    public static OKHttpUtils getInstance() {
        return new OKHttpUtils();
    }

    public OKHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OKHttpUtils postJsonString(String json) {
        this.json = json;
        return this;
    }

    /**
     * @param keyValues key, value, key, value ...
     */
    public OKHttpUtils postJsonMap(String... keyValues) {
        // LinkedHashMap keeps pairs in the order given; a repeated key keeps its first position
        // but takes the later value.
        Map<String, String> map = new LinkedHashMap<>();
        // Stepping by two while i + 1 < length drops a trailing key that has no value:
        // ("a","1","b") yields {"a":"1"}, and no arguments yield {}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        this.json = new Gson().toJson(map);
        return this;
    }

    public void postExecute(ResponseCallBack callback) {
        execute(new Request.Builder().url(withParams()).post(RequestBody.create(JSON, json)).build(), callback);
    }

    public void getExecute(ResponseCallBack callback) {
        execute(new Request.Builder().url(withParams()).get().build(), callback);
    }

    private HttpUrl withParams() {
        // The parameters are appended after any query already in url; the user id falls back to ""
        // when none is stored, and community_id is "" when no home community is set.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("_t", (String) SharedUtils.get(MainApplication.getInstance(), "_t", ""))
                .addQueryParameter("community_id", Constants.home == null ? "" : String.valueOf(Constants.home.getId()))
                .addQueryParameter("platform", "android")
                .addQueryParameter("app_version", Environment.getInstance().getMyVersionName());
        return builder.build();
    }

    private void execute(Request request, final ResponseCallBack callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String body;
                try {
                    // Parsing runs here on OkHttp's thread, so blocking reads of the body stay off
                    // the main thread; any exception from the parser becomes a failure.
                    body = callback.parseNetworkResponse(response);
                } catch (Exception e) {
                    // Non-IO exceptions are wrapped so they reach onFail by the same path as
                    // network errors; the return keeps onSuccess from also firing.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                }
                // body is final so the main-thread runnable sees the parsed value.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(call, body);
                    }
                });
            }
        });
    }
}
