/*
 * A single callback with no arguments and no result.
 */
package com.calnovan.client.framework.util;

/**
 * Implemented by the launcher. PermissionManager calls startApp once every permission is granted.
 */
public interface IAPP {
    void startApp();
}
