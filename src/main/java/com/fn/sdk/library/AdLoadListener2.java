/*
 * Callback contract for requesting four ad formats: splash, interstitial, reward and flow. Each
 * method receives the same context: strategy, activity, container, position id, ad data and event
 * listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface AdLoadListener2 {

    void splashAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener listener);

    void interstitialAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener listener);

    void rewardAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener listener);

    void fLowAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String posId, AdBean adBean, AdEventListener listener);

}
