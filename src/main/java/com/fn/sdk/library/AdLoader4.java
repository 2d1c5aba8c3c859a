/*
 * Declares the entry points for four ad formats (flow, full-screen video, interstitial and
 * reward). Each takes the same six arguments in the same order and returns nothing, so every
 * outcome reaches the caller through the AdEventListener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface AdLoader4 {
    /**
     * The strategy model, slot id and bean identify the request. The activity and container host
     * the ad, and events go to the AdEventListener.
     */
    public abstract void fLowAd(
            BaseStrategy strategyModel,
            Activity activity,
            ViewGroup container,
            String slotId,
            AdBean adBean,
            AdEventListener eventListener);

    /**
     * Shares fLowAd's argument list, so a caller can route any format through one call shape and
     * only pick the method.
     */
    public abstract void fullScreenVideoAd(
            BaseStrategy strategyModel,
            Activity activity,
            ViewGroup container,
            String slotId,
            AdBean adBean,
            AdEventListener eventListener);

    public abstract void interstitialAd(
            BaseStrategy strategyModel,
            Activity activity,
            ViewGroup container,
            String slotId,
            AdBean adBean,
            AdEventListener eventListener);

    public abstract void rewardAd(
            BaseStrategy strategyModel,
            Activity activity,
            ViewGroup container,
            String slotId,
            AdBean adBean,
            AdEventListener eventListener);
}
