/*
 * Holds fixed constants for the channel whose SDK lives under com.seldenix.ssp.ad.api, exposed
 * through static getters: that package, an SDK class name, a channel number and name, and a
 * version string.
 */
package com.fn.sdk.library;

/**
 * DESC：赛启sdk的相关信息获取
 **/

public final class SaAllianceInfo {

    private static final String PACKAGE_NAME = "com.seldenix.ssp.ad.api";   //赛启SDK是否存在的检测类
    /**
     * Joined as package name, a dot and this name to form the fully qualified class that
     * initChannel probes with Class.forName.
     */
    private static final String ADS_NAME = "SAAllianceAdSdk";
    private static final String CHANNEL_NUMBER = "34";
    private static final String CHANNEL_NAME = "34";
    private static final String PACKAGE_VERSION = "2.0.4";    //版本号

    public static String getPackageName() {
        return PACKAGE_NAME;
    }

    public static String getAdsName() {
        return ADS_NAME;
    }

    public static String getChannelNumber() {
        return CHANNEL_NUMBER;
    }

    public static String getChannelName() {
        return CHANNEL_NAME;
    }

    public static String getPackageVersion() {
        return PACKAGE_VERSION;
    }

}
