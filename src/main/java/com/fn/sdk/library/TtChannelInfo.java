/*
 * Fixed identity constants for this channel, exposed only through static getters: the name and
 * number hold the same value.
 */
package com.fn.sdk.library;

public class TtChannelInfo {
    private static final String channelName = "20";
    private static final String channelNumber = "20";
    private static final String packageName = "com.tt.qt";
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
