/*
 * Forwards debug messages with their tag straight to Android's Log.d.
 */
package com.seldenix.ssp.ad.utils;

import android.util.Log;

public final class LogX {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
