// Stand-in for okhttputils (com.zhy.http.okhttp 2.x): GET requests sent with okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
