/*
 * Holds fixed channel settings as private constants behind static getters. Each getter returns its
 * constant unchanged, so no value varies at runtime.
 */
package com.fn.sdk.library;

public class ChannelConfig3 {

    /**
     * Channel name and channel number hold the same string, so either getter returns an identical
     * value.
     */
    private static final String channelName = "27";
    private static final String channelNumber = "27";
    /**
     * packageName joined with adsName by a dot spells com.belrador.views.YmConfig, the same class
     * FeedAdLoader imports.
     */
    private static final String packageName = "com.belrador.views";
    private static final String adsName = "YmConfig";
    private static final String builderName = "com.bravavik.android.base.config";
    private static final String requestBuilderName = "com.fn.sdk.sdk.model.f23";
    private static final String packageVersion = "1.0";

    public static String getChannelName() {
        return channelName;
    }

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAdsName() {
        return adsName;
    }

    public static String getBuilderName() {
        return builderName;
    }

    public static String getRequestBuilderName() {
        return requestBuilderName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }
}
