/*
 * Holds fixed identity strings for one ad channel. The interstitial and rewarded adapters join
 * getPackageName with a class name to find that channel's SDK classes by reflection.
 */
package com.fn.sdk.library;

public class OctopusGroupChannel {

    private static final String channelName = "29";
    private static final String channelNumber = "29";
    private static final String adsName = "OctopusGroup";
    /**
     * Prefix used to build SDK class names such as "InterstitialAd". Changing it makes the
     * reflective lookup in init fail with error 106.
     */
    private static final String packageName = "com.octopus.group";
    private static final String packageVersion = "1.0";

    public static String getChannelName() {
        return channelName;
    }

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getAdsName() {
        return adsName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }
}
