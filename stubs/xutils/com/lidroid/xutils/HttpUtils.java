// Stand-in for xUtils 2 (not served): sends requests over okhttp 3 and calls RequestCallBack back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
     * request.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        Request request;
        try {
            request = buildRequest(method, url, params);
        } catch (IOException | IllegalArgumentException e) {
            start(callBack, url);
            fail(callBack, new HttpException(e.getMessage(), e), e.getMessage());
            return;
        }
        start(callBack, url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e.getMessage(), e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    answer(callBack, response.code(), response.message(), body);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void download(String url, final String target, final RequestCallBack<File> callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            start(callBack, url);
            fail(callBack, new HttpException(e.getMessage(), e), e.getMessage());
            return;
        }
        start(callBack, url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e.getMessage(), e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        answer(callBack, response.code(), response.message(), null);
                        return;
                    }
                    File file = new File(target);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    ResponseBody body = response.body();
                    final long total = body.contentLength();
                    long current = 0;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            final long done = current;
                            // Posts progress after every chunk of up to 8192 bytes, unlike xUtils,
                            // which limits onLoading to the callback's rate. total is -1 when the
                            // server sends no length.
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, done, false);
                                }
                            });
                        }
                    } finally {
                        out.close();
                    }
                    answer(callBack, response.code(), response.message(), file);
                } catch (IOException e) {
                    fail(callBack, new HttpException(e.getMessage(), e), e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        String contentType = null;
        if (params != null) {
            for (String[] header : params.getHeaders()) {
                builder.addHeader(header[0], header[1]);
                if ("Content-Type".equalsIgnoreCase(header[0])) contentType = header[1];
            }
        }
        HttpEntity entity = params == null ? null : params.getEntity();
        if (method == HttpRequest.HttpMethod.GET || method == HttpRequest.HttpMethod.HEAD) {
            return builder.method(method.name(), null).build();
        }
        byte[] content = new byte[0];
        if (entity != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            content = out.toByteArray();
            Header type = entity.getContentType();
            if (contentType == null && type != null) contentType = type.getValue();
        }
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        return builder.method(method.name(), RequestBody.create(mediaType, content)).build();
    }

    /**
     * Runs on the caller's thread at once, unlike xUtils, which delivers onStart on the main
     * thread; success and failure here still arrive later through MAIN.
     */
    private static <T> void start(final RequestCallBack<T> callBack, String url) {
        callBack.setRequestUrl(url);
        callBack.onStart();
    }

    private static <T> void answer(final RequestCallBack<T> callBack, final int code, final String message,
                                   final T result) {
        if (code >= 300) {
            fail(callBack, new HttpException(code, message), message);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result, code));
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
