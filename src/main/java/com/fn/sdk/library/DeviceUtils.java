/*
 * Reads the brand, model and Android release straight from Build on each call, with no caching or
 * null check.
 */
package com.fn.sdk.library;

import android.os.Build;

/**
 * 设备型号信息
 */
public class DeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
