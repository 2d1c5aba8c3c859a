/*
 * Holds fixed channel identity values as private static constants and returns each through a
 * static getter, so no instance is ever needed.
 */
package com.fn.sdk.library;

/***************************************************
 * 描述：渠道信息
 ***************************************************/

public class ChannelInfo4 {
    /*渠道名称*/
    private static final String channelName = "22";
    /*渠道代码*/
    private static final String channelNumber = "22";
    /*渠道包名*/
    private static final String packageName = "pro.dxys.ad";
    /*渠道包版本*/
    private static final String packageVersion = "1.0.0";

    /*********************************   GET方法   *********************************/
    public static String getPackageName() {
        // The values are compile-time constants, so every call returns the same string.
        return packageName;
    }

    public static String getChannelNumber() {
        return channelNumber;
    }

    public static String getPackageVersion() {
        return packageVersion;
    }

    public static String getChannelName() {
        return channelName;
    }
}
