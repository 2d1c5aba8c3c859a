// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: its entry point.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static void setPersonalRecommend(boolean personalRecommend) {
    }

    public static String getSDKVersion() {
        return "";
    }
}
