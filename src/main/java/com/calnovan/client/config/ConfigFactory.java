/*
 * Picks the IConfig implementation for the build's environment, and newInstance returns a new
 * object on each call. The switch maps debug, release and demo to their own classes, and any other
 * value, such as develop, falls to DebugConfig.
 */
package com.calnovan.client.config;

public final class ConfigFactory {

    private ConfigFactory() {
    }

    /**
     * This is static final, so newInstance always builds a ReleaseConfig.
     */
    private static final Environment environment = Environment.release;

    public static IConfig newInstance() {
        IConfig config;
        switch (environment) {
            case debug:
                config = new DebugConfig();
                break;
            case release:
                config = new ReleaseConfig();
                break;
            case demo:
                config = new DemoConfig();
                break;
            default:
                config = new DebugConfig();
                break;
        }
        return config;
    }

    public enum Environment {
        debug, release, develop, demo
    }

}
