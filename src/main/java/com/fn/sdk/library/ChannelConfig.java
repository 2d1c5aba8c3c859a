/*
 * Holds fixed channel constants behind static getters. The channel number reuses the channel name,
 * and both builder names are built from that number with one package prefix.
 */
package com.fn.sdk.library;

public class ChannelConfig {
    private static final String channelName = "23";
    private static final String channelNumber = channelName;
    /**
     * With channelNumber "23" this yields "com.fn.sdk.sdk.model.f23", and requestBuilderName below
     * is built the same way, so both getters return the same string.
     */
    private static final String builderName = "com.fn.sdk.sdk.model.f" + channelNumber;
    private static final String requestBuilderName = "com.fn.sdk.sdk.model.f" + channelNumber;
    private static final String packageName = "com.mbridge.msdk";
    private static final String packageVersion = "1.0";
    private static final String adsName = "BDAdConfig";

    public static String getChannelName() {
        return channelName;
    }

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getBuilderName() {
        return builderName;
    }

    public static String getRequestBuilderName() {
        return requestBuilderName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }

    public static String getAdsName() {
        return adsName;
    }
}
