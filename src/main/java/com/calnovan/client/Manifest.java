/*
 * Holds the custom MiPush receive permission name as a constant.
 */
package com.calnovan.client;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.calnovan.client.permission.MIPUSH_RECEIVE";
    }
}
