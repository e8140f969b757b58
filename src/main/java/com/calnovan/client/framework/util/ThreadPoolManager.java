package com.calnovan.client.framework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor.
 */
public final class ThreadPoolManager {
    /**
     * A cached pool starts threads on demand and reuses idle ones, with no upper bound on their
     * number.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }
}
