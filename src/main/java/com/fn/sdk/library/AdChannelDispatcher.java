/*
 * Declares five void ad entry points, cpuAd, fLowAd, interstitialAd, rewardAd and splashAd, each
 * taking the same six arguments: the BaseStrategy, host Activity, ViewGroup container, placement
 * id, AdBean and AdEventListener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * The interstitialAd and rewardAd signatures match InterstitialAdChannel and RewardAdChannel
 * exactly, so one class can implement all three interfaces with a single method for each shared
 * format.
 */
public interface AdChannelDispatcher {
    void cpuAd(BaseStrategy strategyModel,
               Activity activity,
               ViewGroup adLinear,
               String placementId,
               AdBean adBean,
               AdEventListener callback);

    void fLowAd(BaseStrategy strategyModel,
                Activity activity,
                ViewGroup adLinear,
                String placementId,
                AdBean adBean,
                AdEventListener callback);

    void interstitialAd(BaseStrategy strategyModel,
                        Activity activity,
                        ViewGroup adLinear,
                        String placementId,
                        AdBean adBean,
                        AdEventListener callback);

    void rewardAd(BaseStrategy strategyModel,
                  Activity activity,
                  ViewGroup adLinear,
                  String placementId,
                  AdBean adBean,
                  AdEventListener callback);

    void splashAd(BaseStrategy strategyModel,
                  Activity activity,
                  ViewGroup adLinear,
                  String placementId,
                  AdBean adBean,
                  AdEventListener callback);
}
