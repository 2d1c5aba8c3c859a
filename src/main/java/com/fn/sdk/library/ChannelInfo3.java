/*
 * Holds a fixed set of string constants for one ad channel: its number and name, a package name
 * and version, and several class and method names. They are reachable only through static getters,
 * and nothing in the class writes them, so every call returns the same value.
 */
package com.fn.sdk.library;

public class ChannelInfo3 {
    private static final String channelNumber = "2";
    private static final String channelName = "2";

    private static final String packageName = "com.sigmob.windad";
    private static final String packageVersion = "3.1.0";

    private static final String adsName = "WindAds";

    private static final String shareName = "sharedAds";

    private static final String optionName = "WindAdOptions";
    private static final String startName = "startWithOptions";

    public static String getAdsName() {
        return adsName;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getOptionName(){
        return optionName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }

    public static String getShareName() {
        return shareName;
    }

    public static String getStartName() {
        return startName;
    }

}
