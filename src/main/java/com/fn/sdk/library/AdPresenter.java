/*
 * Declares one entry point per ad format (interstitial, splash, reward video, feed). Each takes
 * the same arguments: a strategy, the host activity, a container view, a slot id, the ad record
 * and an event listener. Callers therefore pass the same data whatever the format.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface AdPresenter {

    /**
     * 插屏广告
     */
    void interstitialAd(BaseStrategy strategyModel, Activity activity, ViewGroup viewGroup, String slotId, AdBean adData, AdEventListener adListener);

    /**
     * 开屏广告
     */
    void splashAd(BaseStrategy strategyModel, Activity activity, ViewGroup viewGroup, String slotId, AdBean adData, AdEventListener adListener);

    /**
     * 激励视频广告
     */
    void rewardAd(BaseStrategy strategyModel, Activity activity, ViewGroup viewGroup, String slotId, AdBean adData, AdEventListener adListener);

    /**
     * 信息流广告
     */
    void fLowAd(BaseStrategy strategyModel, Activity activity, ViewGroup viewGroup, String slotId, AdBean adData, AdEventListener adListener);
}
