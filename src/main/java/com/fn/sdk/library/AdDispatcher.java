/*
 * Declares three ad entry points that share one signature: each takes the strategy, the activity,
 * a container view, the placement id, the ad data and an event listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface AdDispatcher {

    public void notice(BaseStrategy taskManager, Activity activity, ViewGroup container, String placementId, AdBean adBean, AdEventListener callback);

    public void interstitialAd(BaseStrategy taskManager, Activity activity, ViewGroup container, String placementId, AdBean adBean, AdEventListener callback);

    public void fLowAd(BaseStrategy taskManager, Activity activity, ViewGroup container, String placementId, AdBean adBean, AdEventListener callback);
}
