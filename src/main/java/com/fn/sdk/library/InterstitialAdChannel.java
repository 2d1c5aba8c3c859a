package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * A channel implements this to start an interstitial ad for one placement.
 */
public interface InterstitialAdChannel {
    void interstitialAd(BaseStrategy strategyModel,
                        Activity activity,
                        ViewGroup adLinear,
                        String placementId,
                        AdBean adBean,
                        AdEventListener callback);
}
