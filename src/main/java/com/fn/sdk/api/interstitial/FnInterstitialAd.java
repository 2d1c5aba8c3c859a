package com.fn.sdk.api.interstitial;

import android.app.Activity;

import com.fn.sdk.library.InterstitialAdManager2;

public class FnInterstitialAd {
    /**
     * 加载插屏广告
     *
     * @param activity activity
     * @param cutoutId 广告位id
     * @param listener 返回广告加载事件
     */
    public void loadAd(Activity activity, String cutoutId, FnInterstitialAdListener listener) {
        // No parent view is passed; the shared manager receives only the activity, id and
        // listener.
        InterstitialAdManager2.getInstance().handler(activity, null, cutoutId, listener);
    }
}
