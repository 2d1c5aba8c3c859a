// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    public String getSDKVersion() {
        return null;
    }
}
