/*
 * Holds fixed identifiers for the "com.kwad.sdk" ad SDK channel: its package name, integrated
 * version, channel name and number, and two full class names built by prefixing the package name.
 * Each value is a private static constant read through its own static getter, with no other state.
 */
package com.fn.sdk.library;

public class KsChannelInfo {

    /**
     * 包名
     */
    private final static String packageName = "com.kwad.sdk";

    /**
     * 版本
     */
    private final static String packageVersion = "3.3.15";

    /**
     * 渠道名
     */
    private final static String channelName = "6";

    /**
     * 渠道编号
     */
    private final static String channelNumber = "6";

    /**
     * 配置文件类名
     */
    private final static String builderName = packageName + ".api.SdkConfig$Builder";

    /**
     * SDK主程序名
     */
    private final static String sdkName = packageName + ".api.KsAdSDK";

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
    public static String getBuilderName() {
        // Composes to "com.kwad.sdk.api.SdkConfig$Builder", the binary-name form in which $ marks
        // Builder as a class nested inside SdkConfig.
        return builderName;
    }

    /**
     * 获取SDK主程序类名
     */
    public static String getSdkName() {
        return sdkName;
    }
}
