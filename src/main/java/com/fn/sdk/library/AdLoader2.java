/*
 * Declares one entry point per ad format (splash, fLowAd, reward, interstitial). All four take the
 * same strategy, activity, container, slot id, AdBean and AdEventListener, so a caller picks the
 * format by method alone.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface AdLoader2 {
    void splashAd(BaseStrategy m, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);

    void fLowAd(BaseStrategy m, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);

    void rewardAd(BaseStrategy m, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);

    void interstitialAd(BaseStrategy m, Activity activity, ViewGroup container, String slotId, AdBean adBean, AdEventListener listener);
}
