/*
 * Declares one entry point for each of four ad formats: splash, interstitial, reward and
 * full-screen video. Each takes the same strategy model, activity, container, slot, ad data and
 * event listener, so a caller can start any format through one uniform signature.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface AdLoaderCallbacks {

    void splashAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String slot,
                         AdBean adBean, AdEventListener listener);

    void interstitialAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String slot,
                         AdBean adBean, AdEventListener listener);

    void rewardAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String slot,
                         AdBean adBean,AdEventListener listener);

    void fullScreenVideoAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String slot,
                         AdBean adBean, AdEventListener listener);
}
