/*
 * Defines the contract for starting one ad format (splash, reward or interstitial). Every method
 * takes the same strategy, activity, container, action label, ad bean and event listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface AdTypeHandler {
    void splashAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String adAction, AdBean adBean, AdEventListener callback);
    void rewardAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String adAction, AdBean adBean, AdEventListener callback);
    void interstitialAd(BaseStrategy strategyModel, Activity activity, ViewGroup container, String adAction, AdBean adBean, AdEventListener callback);
}
