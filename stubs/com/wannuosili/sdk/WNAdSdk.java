// Stand-in for the Wannuosili ad SDK's entry point (com.wannuosili.sdk.WNAdSdk), reached by reflection; no registry here serves the SDK.
package com.wannuosili.sdk;

public class WNAdSdk {

    private static final WNAdManager MANAGER = new WNAdManager();

    public static void initialize(WNAdConfig config) {
    }

    public static String getVersionName() {
        return "";
    }

    public static WNAdManager getAdManager() {
        return MANAGER;
    }
}
