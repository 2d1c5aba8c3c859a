// Stand-in for the crash-report SDK (Bugly.init shape) under the name the app calls; an outside service.
package com.bravavik.android.appreport;

import android.content.Context;

public class AppReport {
    public static void init(Context context, String appId, boolean debug) {
    }
}
