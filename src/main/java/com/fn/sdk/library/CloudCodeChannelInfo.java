/*
 * Holds one channel's number, its name (equal to the number), base package and version as
 * read-only static constants, with getters and no setters.
 */
package com.fn.sdk.library;

public class CloudCodeChannelInfo {

    private static final String channelNumber = "13";
    private static final String channelName = "13";
    private static final String packageName = "com.alibaba.sdk.android.cloudcode";
    private static final String packageVersion = "1.0.5";

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }

}
