package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * One entry per ad format, all with the same parameters: strategy model, activity, container,
 * slot, ad bean and event listener.
 */
public interface AdLoaderCallbacks {

    void splashAd(StrategyModel strategyModel, Activity activity, ViewGroup container, String slot,
                         AdBean adBean, AdEventListener listener);

    void interstitialAd(StrategyModel strategyModel, Activity activity, ViewGroup container, String slot,
                         AdBean adBean, AdEventListener listener);

    void rewardAd(StrategyModel strategyModel, Activity activity, ViewGroup container, String slot,
                         AdBean adBean,AdEventListener listener);

    void fullScreenVideoAd(StrategyModel strategyModel, Activity activity, ViewGroup container, String slot,
                         AdBean adBean, AdEventListener listener);
}
