/*
 * Holds fixed identifiers for one ad channel as private string constants, each returned unchanged
 * by its own static getter; nothing is computed, and the channel name and channel number carry the
 * same value.
 */
package com.fn.sdk.library;

public final class AiClkChannelInfo {

    private static final String packageName = "com.qumeng.advlib.api";
    private static final String channelName = "31";
    private static final String adsName = "AiClkAdManager";
    private static final String channelNumber = "31";
    private static final String packageVersion = "3.448.10.416";

    public static String getPackageName() {
        return packageName;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getAdsName() {
        return adsName;
    }

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }
}
