// Stand-in for the Umeng common SDK (com.umeng.commonsdk), which no registry here serves. init records
// that the SDK is initialised; getInitStatus reports it.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static volatile boolean initStatus;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initStatus = true;
    }

    public static boolean getInitStatus() {
        return initStatus;
    }
}
