package com.bravavik.android.util;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a context can still show UI.
 */
public class ContextUtils {

    /**
     * False for null, and for an activity that is finishing or destroyed.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
