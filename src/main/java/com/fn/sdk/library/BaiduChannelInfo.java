/*
 * Holds one ad channel's fixed string constants behind static getters: its number and name, base
 * package, config class, version, and the fully qualified names of three nested builder classes.
 */
package com.fn.sdk.library;

public class BaiduChannelInfo {

    /**
     * channelNumber and channelName hold the same value, so code keyed on either gets the same
     * string.
     */
    private static final String channelNumber = "16";
    private static final String channelName = "16";
    private static final String packageName = "com.baidu.mobads.sdk.api";
    private static final String adsName = "BDAdConfig";
    private static final String packageVersion = "9.16";
    /**
     * These names use the $ separator for nested classes, which is the form Class.forName expects.
     */
    private static final String builderName = "com.baidu.mobads.sdk.api.BDAdConfig$Builder";
    private static final String requestBuilderName = "com.baidu.mobads.sdk.api.RequestParameters$Builder";
    private static final String cpuRequestName = "com.baidu.mobads.sdk.api.CPUWebAdRequestParam$Builder";

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAdsName() {
        return adsName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }

    public static String getBuilderName() {
        return builderName;
    }

    public static String getRequestBuilderName() {
        return requestBuilderName;
    }

    public static String getCpuRequestName() {
        return cpuRequestName;
    }
	
}
