/*
 * Declares the contract a channel adapter meets to start splash, rewarded and interstitial
 * requests. Every method takes the same strategy, activity, container, slot id, ad data and event
 * listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface ChannelAdLoader {

    void splashAd(BaseStrategy strategyModel, Activity activity, ViewGroup expressContainer,
                  String adSlotId, AdBean adBean, AdEventListener listener);

    void rewardAd(BaseStrategy strategyModel, Activity activity, ViewGroup expressContainer,
                  String adSlotId, AdBean adBean, AdEventListener listener);

    void interstitialAd(BaseStrategy strategyModel, Activity activity, ViewGroup expressContainer,
                        String adSlotId, AdBean adBean, AdEventListener listener);
}
