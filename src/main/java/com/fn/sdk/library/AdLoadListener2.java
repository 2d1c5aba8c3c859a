package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * One entry point per ad format. Each call gets the strategy model for error reporting plus the
 * slot's AdBean. There is no banner method here.
 */
public interface AdLoadListener2 {

    void splashAd(StrategyModel strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener listener);

    void interstitialAd(StrategyModel strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener listener);

    void rewardAd(StrategyModel strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener listener);

    void fLowAd(StrategyModel strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener listener);

}
