// Stand-in for the Xiaomi push SDK: command result codes.
package com.xiaomi.mipush.sdk;

public final class ErrorCode {

    public static final long SUCCESS = 0L;

    private ErrorCode() {
    }
}
