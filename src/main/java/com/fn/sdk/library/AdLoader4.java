package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * One method per ad format. All four take the same parameters, so callers pick the format only by
 * which method they call.
 */
public interface AdLoader4 {
    /**
     * The strategy model, slot id and bean identify the request. The activity and container host
     * the ad, and events go to the AdEventListener4.
     */
    public abstract void fLowAd(
            StrategyModel strategyModel,
            Activity activity,
            ViewGroup container,
            String slotId,
            AdBean adBean,
            AdEventListener4 eventListener);

    public abstract void fullScreenVideoAd(
            StrategyModel strategyModel,
            Activity activity,
            ViewGroup container,
            String slotId,
            AdBean adBean,
            AdEventListener4 eventListener);

    public abstract void interstitialAd(
            StrategyModel strategyModel,
            Activity activity,
            ViewGroup container,
            String slotId,
            AdBean adBean,
            AdEventListener4 eventListener);

    public abstract void rewardAd(
            StrategyModel strategyModel,
            Activity activity,
            ViewGroup container,
            String slotId,
            AdBean adBean,
            AdEventListener4 eventListener);
}
