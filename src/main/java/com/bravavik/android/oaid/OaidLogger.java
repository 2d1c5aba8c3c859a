/*
 * Debug logging under the tag OAID, gated by a flag that is false unless set.
 */
package com.bravavik.android.oaid;

import android.util.Log;

public final class OaidLogger {

    public static void log(Object message) {
        if (!enabled) {
            return;
        }

        String tag = "OAID";
        if (message == null) {
            // A null message is logged as the text <null> instead of failing on toString.
            message = "<null>";
        }
        String text = message.toString();
        Log.d(tag, text);
    }

    private static boolean enabled;

}
