/*
 * Fixed identity constants for the push channel, exposed only through static getters: the name and
 * number share one value, and none of them can change at runtime.
 */
package com.fn.sdk.library;

public class JPushChannelInfo {
    private static final String channelName = "19";
    private static final String channelNumber = "19";
    private static final String packageName = "com.fn.sdk.sdk.initmodel.push.model.jpush";
    private static final String packageVersion = "1.0.0";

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
