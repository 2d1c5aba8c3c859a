/*
 * Supplies fixed channel metadata through static getters: a package name, a channel name and a
 * channel number that share one value, a package version and an SDK name. All of them are
 * compile-time constants, so each call returns the same string.
 */
package com.fn.sdk.library;

public class OnewayChannelInfo {
    private final static String packageNameValue = "mobi.oneway.export";
    private final static String channelNameValue = "8";
    private final static String channelNumberValue = "8";
    private final static String packageVersionValue = "2.5.2";
    private final static String sdkNameValue = "Ad.OnewaySdk";

    public static String getPackageName() {
        return packageNameValue;
    }

    public static String getChannelName() {
        return channelNameValue;
    }

    public static String getChannelNumber() {
        return channelNumberValue;
    }

    public static String getPackageVersion() {
        return packageVersionValue;
    }

    public static String getSdkName() {
        return sdkNameValue;
    }
}
