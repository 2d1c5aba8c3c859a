/*
 * Holds fixed string constants for one ad SDK channel and exposes each through a static getter: a
 * manager class name, the name of its singleton accessor, a package name used to check that the
 * SDK is present, a channel number and name, and a version string.
 */
package com.fn.sdk.library;

/**
 * DESC：广点通sdk的相关信息获取
 **/

public class GdtInfo {

    private static final String MANAGER_NAME = "com.qq.e.comm.managers.GDTADManager";   //广点通Sdk的管理类
    private static final String INSTANCE_NAME = "getInstance";           //单例模式名称
    private static final String PACKAGE_NAME = "com.qq.e.ads";   //广点通SDK是否存在的检测类
    /**
     * Channel number and channel name hold the same value, but each has its own getter.
     */
    private static final String CHANNEL_NUMBER = "4";
    private static final String CHANNEL_NAME = "4";
    private static final String PACKAGE_VERSION = "4.410.1280";    //版本号

    public static String getManagerName() {
        return MANAGER_NAME;
    }

    public static String getInstanceName() {
        return INSTANCE_NAME;
    }

    public static String getPackageName() {
        return PACKAGE_NAME;
    }

    public static String getChannelNumber() {
        return CHANNEL_NUMBER;
    }

    public static String getChannelName() {
        return CHANNEL_NAME;
    }

    public static String getPackageVersion() {
        return PACKAGE_VERSION;
    }

}
