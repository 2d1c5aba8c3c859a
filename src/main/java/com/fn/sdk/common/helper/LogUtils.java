/*
 * Logging helpers that write to Android Log under the FnSdk tag or a given tag, only while the
 * current FnConfig has debug on. ErrorInfo is rendered as code, message and detail. Only the
 * ErrorInfo error overloads accept a flag that logs regardless of debug.
 */
package com.fn.sdk.common.helper;

import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.ErrorInfo;

/**
 * SDK 日志：debug 配置打开时输出，传 true 的错误总是输出
 */
public class LogUtils {
    private static final String TAG = "FnSdk";

    /**
     * Read on every call, so output follows whichever config FnConfig.install last set.
     */
    private static boolean enabled() {
        return FnConfig.config().isDebug();
    }

    private static String format(ErrorInfo error) {
        // For example, code 1001 with message "no ad" and detail "timeout" gives "[1001] no ad
        // timeout"; a null message or detail prints as null.
        return String.format("[%d] %s %s", error.getCode(), error.getMessage(), error.getDetail());
    }

    public static void error(ErrorInfo error) {
        error(TAG, error, false);
    }

    public static void error(ErrorInfo error, boolean always) {
        error(TAG, error, always);
    }

    public static void error(String tag, ErrorInfo error) {
        error(tag, error, false);
    }

    public static void error(String tag, ErrorInfo error, boolean always) {
        // always bypasses the debug check, so these errors print even with debug off.
        if (always || enabled()) {
            Log.e(tag, format(error));
        }
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        if (enabled()) {
            Log.e(tag, message);
        }
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (enabled()) {
            Log.d(tag, message);
        }
    }

    public static void debug(ErrorInfo error) {
        debug(TAG, format(error));
    }

    public static void debug(String tag, ErrorInfo error) {
        debug(tag, format(error));
    }

    public static void debugLine(String tag, String message) {
        // Wraps the message in dashes: "start" becomes "------ start ------", still subject to the
        // debug switch.
        debug(tag, "------ " + message + " ------");
    }

    public static void notice(String message) {
        notice(TAG, message);
    }

    public static void notice(String tag, String message) {
        if (enabled()) {
            Log.i(tag, message);
        }
    }
}
