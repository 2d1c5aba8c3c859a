/*
 * Reward-video load request that hands the activity reference, slot and request ids, ad params,
 * load listener, config and tracking context to AdActionHandler, typed to
 * SARewardVideoAdLoadListener, and adds only a local ad type.
 */
package com.bravavik.android.rewardvideo;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.bravavik.android.ad.AdActionHandler;
import com.bravavik.android.tracking.AdContext;

import java.lang.ref.WeakReference;

public class RewardVideoAdRequest extends AdActionHandler<SARewardVideoAdLoadListener> {
    /**
     * Holds the constructor's localAdType unchanged; the field is public and not final, so other
     * code may overwrite it.
     */
    public int mLocalAdType;

    public RewardVideoAdRequest(int localAdType, WeakReference<Activity> activityReference, String slotId, String requestId, SAAllianceAdParams adParams, SARewardVideoAdLoadListener loadListener, com.seldenix.ssp.ad.i.c adConfig, AdContext adContext) {
        super(activityReference, slotId, requestId, adParams, loadListener, adConfig, adContext);
        this.mLocalAdType = localAdType;
    }

    public void ShowReward(Activity activity) {
    }
}
