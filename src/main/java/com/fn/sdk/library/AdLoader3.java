/*
 * Declares the contract a channel adapter implements to load splash, interstitial and rewarded
 * ads; each call gets the strategy manager, host activity, container, slot id, ad config and event
 * listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * 渠道广告加载接口
 */

public interface AdLoader3 {
    void splashAd(BaseStrategy taskManager, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);

    void interstitialAd(BaseStrategy taskManager, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);

    void rewardAd(BaseStrategy taskManager, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);
}
