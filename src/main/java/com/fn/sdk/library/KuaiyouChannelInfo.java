/*
 * Fixed descriptor for channel "11": static getters return constant values for the name, number,
 * package name, package version and ads entry name, so callers read them without creating an
 * instance.
 */
package com.fn.sdk.library;

public final class KuaiyouChannelInfo {

    private final static String channelName = "11";
    private final static String channelNumber = "11";
    private final static String packageName = "com.kuaiyou.open";
    private final static String packageVersion = "4.4.4";
    private final static String adsName = "InitSDKManager";

    public static String getAdsName() {
        return adsName;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }
}
