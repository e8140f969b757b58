// Stand-in for okhttputils (com.zhy.http.okhttp 2.x): builds a GET; system property okhttputils.host replaces scheme and host.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        String host = System.getProperty("okhttputils.host");
        if (host != null && !host.isEmpty()) {
            HttpUrl local = HttpUrl.parse(host);
            // Also takes the override's port, its scheme's default when none is given; the real
            // builder has no such override.
            builder.scheme(local.scheme()).host(local.host()).port(local.port());
        }
        return new RequestCall(new Request.Builder().url(builder.build()).get().build());
    }
}
