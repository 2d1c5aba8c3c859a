/*
 * Holds one channel's number, its name (equal to the number), version and base package, the
 * package RewardAdAdapter imports its WN types from, as static constants with getters.
 */
package com.fn.sdk.library;

public class WannuosiliChannelInfo {

    private static final String channelNumber = "15";
    private static final String channelName = "15";
    private static final String packageName = "com.wannuosili.sdk";
    private static final String packageVersion = "2.4.1";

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
