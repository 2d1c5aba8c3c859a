package com.bravavik.android.b3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value pairs the page saves on the device, kept across starts.
 */
public class DeviceHelper {
    private static final String PREFS_NAME = "FNDEVICEINFO";

    /**
     * The saved value, or "" if the key was never saved.
     */
    public static String ReadInfo(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * True once the value is written to storage.
     */
    public static boolean SaveInfo(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
