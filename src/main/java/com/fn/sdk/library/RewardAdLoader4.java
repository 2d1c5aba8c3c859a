/*
 * Declares a single rewardAd entry point taking the same arguments as the rewardAd method of
 * AdTypeLoader.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public interface RewardAdLoader4 {

    //激励视屏广告
    void rewardAd(BaseStrategy api, Activity activity, ViewGroup adContainer, String adTag, AdBean adBean, AdEventListener callback);
}
