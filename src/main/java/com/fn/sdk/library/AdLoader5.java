package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * One method per ad format, all with the same arguments: a BaseStrategy (impMonitor), the host
 * activity, a container for the ad view, the placement id, the ad settings and a listener for its
 * events.
 */
public interface AdLoader5 {
    void splashAd(BaseStrategy impMonitor, Activity activity, ViewGroup container,
                  String placementId, AdBean bean, AdEventListener listener);

    void bannerAd(BaseStrategy impMonitor, Activity activity, ViewGroup container,
                  String placementId, AdBean bean, AdEventListener listener);

    void interstitialAd(BaseStrategy impMonitor, Activity activity, ViewGroup container,
                        String placementId, AdBean bean, AdEventListener listener);

    void fullScreenVideoAd(BaseStrategy impMonitor, Activity activity, ViewGroup container,
                           String placementId, AdBean bean, AdEventListener listener);

    void rewardAd(BaseStrategy impMonitor, Activity activity, ViewGroup container,
                  String placementId, AdBean bean, AdEventListener listener);

    void drawAd(BaseStrategy impMonitor, Activity activity, ViewGroup container,
                String placementId, AdBean bean, AdEventListener listener);

    void fLowAd(BaseStrategy impMonitor, Activity activity, ViewGroup container,
                String placementId, AdBean bean, AdEventListener listener);
}
