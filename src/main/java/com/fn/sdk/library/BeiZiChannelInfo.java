/*
 * Supplies fixed identifiers for one ad channel through static getters over private constants; the
 * channel name and channel number share one value.
 */
package com.fn.sdk.library;

public final class BeiZiChannelInfo {

    /**
     * BeiZiSplashAdChannel.init() appends ".SplashAd" to this to find the class it loads by
     * reflection, so it must name that class's package.
     */
    private static final String packageName = "com.beizi.fusion";
    private static final String channelName = "30";
    private static final String adsName = "BeiZis";
    private static final String channelNumber = "30";
    private static final String packageVersion = "1.0";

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
