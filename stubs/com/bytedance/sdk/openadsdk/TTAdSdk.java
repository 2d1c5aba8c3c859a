// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: SDK entry
// (init and getAdManager are reached only by reflection).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
