/*
 * Exposes fixed configuration strings for one channel through static getters; nothing changes them
 * at runtime.
 */
package com.fn.sdk.library;

/**
 * Description : 当前 SDK 支持的配置
 */
public class TouTiaoChannelInfo {
    /**
     * channelName and channelNumber hold the same value "7", so their getters return equal
     * strings.
     */
    private static final String channelName = "7",
            channelNumber = "7",
            packageName = "com.bytedance.sdk.openadsdk",
            sdkName = "TTAdSdk",
            packageVersion = "3.9.0.5",
            builderName = "TTAdConfig$Builder";

    public static String getChannelName() {
        return channelName;
    }

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getSdkName() {
        return sdkName;
    }

    public static String getBuilderName() {
        return builderName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }
}
