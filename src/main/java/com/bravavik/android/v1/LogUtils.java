/*
 * Writes debug lines to Logcat under the fixed tag LBSAuth.
 */
package com.bravavik.android.v1;

import android.util.Log;

public final class LogUtils {
    public static void log(String message) {
        Log.d("LBSAuth", message);
    }
}
