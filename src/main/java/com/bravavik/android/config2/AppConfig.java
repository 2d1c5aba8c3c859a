package com.bravavik.android.config2;

/**
 * Build switches of the app.
 */
public class AppConfig {
    /**
     * Test environment and debug output for the ad SDK; off in a release build.
     */
    public static final boolean AD_DEBUG = false;
}
