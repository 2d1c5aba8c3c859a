package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * One entry per ad format. Each takes the same strategy model, activity, container, slot id, ad
 * bean and listener.
 */
public interface AdLoader2 {
    void splashAd(StrategyModel m, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);

    void fLowAd(StrategyModel m, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);

    void rewardAd(StrategyModel m, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);

    void interstitialAd(StrategyModel m, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);
}
