/*
 * Fixed identifiers for one ad channel, exposed through static getters with no state or side
 * effects. They cover an SDK name, a channel number and channel name holding the same value, a
 * package name and version, and a start name.
 */
package com.fn.sdk.library;

public class ChannelInfo {

    private static final String SDK_NAME = "api.ATSDK";
    private static final String CHANNEL_NUMBER = "10";
    private static final String CHANNEL_NAME = "10";
    private static final String PACKAGE_NAME = "com.anythink.core";
    private static final String PACKAGE_VERSION = "6.2.51";
    private static final String START_NAME = "init";

    public static String getSdkName() {
        return SDK_NAME;
    }

    public static String getChannelNumber() {
        return CHANNEL_NUMBER;
    }

    public static String getChannelName() {
        return CHANNEL_NAME;
    }

    public static String getPackageName() {
        return PACKAGE_NAME;
    }

    public static String getPackageVersion() {
        return PACKAGE_VERSION;
    }

    public static String getStartName() {
        return START_NAME;
    }

}
