/*
 * Holds fixed identifiers for channel "24" and exposes them through static getters, with no
 * instance state.
 */
package com.fn.sdk.library;

public class UmengChannelInfo {

    /**
     * Channel number and channel name share the value "24".
     */
    private static final String channelNumber = "24";

    private static final String channelName = "24";
    private static final String packageName = "com.umeng.commonsdk";
    private static final String adsName = "UMConfigure";
    /**
     * Version string for the package named above, returned unchanged by getPackageVersion.
     */
    private static final String packageVersion = "6.4.8";
    /**
     * The builder and the request builder both name the same class, "com.fn.sdk.sdk.model.f24".
     */
    private static final String builderName = "com.fn.sdk.sdk.model.f24";
    private static final String requestBuilderName = "com.fn.sdk.sdk.model.f24";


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


}
