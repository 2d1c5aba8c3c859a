// Stand-in for the Umeng common SDK (com.umeng.commonsdk), which no registry here serves. init with an
// app key records the application it initialised (an empty key is refused); getInitStatus is true
// within that application (a Robolectric test starts a new one).
package com.umeng.commonsdk;

import android.app.ActivityThread;
import android.content.Context;
import android.text.TextUtils;

public class UMConfigure {
    private static volatile Context initialised;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (!TextUtils.isEmpty(appKey)) {
            initialised = context.getApplicationContext();
        }
    }

    public static boolean getInitStatus() {
        return initialised == ActivityThread.currentApplication();
    }
}
