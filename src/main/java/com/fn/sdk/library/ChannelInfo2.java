/*
 * Holds fixed identifiers for one ad channel and returns them through static getters. Every value
 * is a compile-time constant, so every caller sees the same strings.
 */
package com.fn.sdk.library;

/**
 * SDK 渠道号信息
 */
public class ChannelInfo2 {
    private final static String channelName = "17";
    private final static String channelNumber = "17";
    private final static String packageName = "com.dormelor.sdk";
    private final static String packageVersion = "5.0.1";
    private final static String builderName = "com.dormelor.sdk.DormeLorConf$Builder";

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

    public static String getBuilderName() {
        return builderName;
    }
}
