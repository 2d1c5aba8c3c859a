/*
 * Static helpers that read app facts from the package manager and device facts from system
 * properties and network interfaces. Where a lookup can fail, it returns "" or 0 instead of
 * throwing. getAppName and getPackageName call the Context directly and have no fallback.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 应用与网络信息
 */
public class NetworkUtils {

    /**
     * Flag 0 asks for the basic PackageInfo only. A missing package gives null, which the two
     * version getters turn into "" and 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getSdkVersionName() {
        return SdkBuildConfig.FN_SDK_VERSION_NAME;
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version", "");
    }

    /**
     * The first non-loopback IPv4 address of this device, or "" when there is none.
     */
    public static String getIP(Context context) {
        try {
            // Interfaces and addresses are walked in the order the platform lists them, and the
            // first match wins. On a device with both Wi-Fi and mobile data, whichever comes first
            // is returned. IPv6 addresses are skipped, so a device with only IPv6 gets "", and any
            // exception here also ends in "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
