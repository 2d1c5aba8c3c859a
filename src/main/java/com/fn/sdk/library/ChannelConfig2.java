/*
 * Holds fixed channel settings as private static final strings, and each static getter returns its
 * own constant. Nothing assigns to them, so every call returns the same value. The channel number
 * and channel name are the same string.
 */
package com.fn.sdk.library;

public class ChannelConfig2 {
    private static final String channelNumber = "26";
    private static final String channelName = "26";
    private static final String packageName = "com.bravavik.android";
    private static final String adsName = "TuiAAdConfig";
    private static final String packageVersion = "1.0";
    private static final String builderName = "com.bravavik.android.base.config";
    /**
     * Kept only as a class-name string; nothing in this class loads or checks that class.
     */
    private static final String requestBuilderName = "com.fn.sdk.sdk.model.f23";

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAdsName() {
        return adsName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }

    public static String getBuilderName() {
        return builderName;
    }

    public static String getRequestBuilderName() {
        return requestBuilderName;
    }
}
