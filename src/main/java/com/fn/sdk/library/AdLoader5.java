package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * One method per ad format, all with the same arguments: a StrategyModel (impMonitor), the host
 * activity, a container for the ad view, the placement id, the ad settings and a listener for its
 * events.
 */
public interface AdLoader5 {
    void splashAd(StrategyModel impMonitor, Activity activity, ViewGroup container,
                  String placementId, AdBean bean, AdEventListener listener);

    void bannerAd(StrategyModel impMonitor, Activity activity, ViewGroup container,
                  String placementId, AdBean bean, AdEventListener listener);

    void interstitialAd(StrategyModel impMonitor, Activity activity, ViewGroup container,
                        String placementId, AdBean bean, AdEventListener listener);

    void fullScreenVideoAd(StrategyModel impMonitor, Activity activity, ViewGroup container,
                           String placementId, AdBean bean, AdEventListener listener);

    void rewardAd(StrategyModel impMonitor, Activity activity, ViewGroup container,
                  String placementId, AdBean bean, AdEventListener listener);

    void drawAd(StrategyModel impMonitor, Activity activity, ViewGroup container,
                String placementId, AdBean bean, AdEventListener listener);

    void fLowAd(StrategyModel impMonitor, Activity activity, ViewGroup container,
                String placementId, AdBean bean, AdEventListener listener);
}
