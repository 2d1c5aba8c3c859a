/*
 * Holds fixed identifiers for the "com.yd.ydsdk" ad SDK channel: package name, integrated version,
 * channel name and number, and a configuration class name. Each is a private static constant read
 * through its own static getter, with no other state.
 */
package com.fn.sdk.library;

public class YdChannelInfo {

    /**
     * 包名
     */
    private final static String packageName = "com.yd.ydsdk";

    /**
     * 版本
     */
    private final static String packageVersion = "5.0.16.1.4157";

    /**
     * 渠道名
     */
    private final static String channelName = "5";

    /**
     * 渠道编号
     */
    private final static String channelNumber = "5";

    /**
     * 配置文件类名
     */
    private final static String configName = "manager.YdConfig";

    /**
     * 获取sdk包的标识:包名
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 获取当前集成的SDK的版本号
     */
    public static String getPackageVersion() {
        return packageVersion;
    }

    /**
     * 获取渠道名称标识
     */
    public static String getChannelName() {
        return channelName;
    }

    /**
     * 获取渠道编号标识
     */
    public static String getChannelNumber() {
        return channelNumber;
    }

    /**
     * 获取配置文件类名
     */
    public static String getConfigName() {
        // The stored name is relative: it is not prefixed with packageName, and joined with it and
        // a dot it would read "com.yd.ydsdk.manager.YdConfig".
        return configName;
    }
}
