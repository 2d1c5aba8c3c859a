/*
 * Carries the ad type and a third-party position id for feed ad loading, and passes every other
 * constructor argument unchanged to AdActionHandler, typed on the feed load listener. thirdPosId
 * starts empty and is public; the loader only logs it.
 */
package com.bravavik.android.feed;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;
import com.seldenix.ssp.ad.listener.AdExtraListener;
import com.bravavik.android.ad.AdActionHandler;
import com.bravavik.android.tracking.AdContext;

import java.lang.ref.WeakReference;

public class FeedAdRequest extends AdActionHandler<SAUnifiedFeedAdLoadListener> {
    public int adType;
    public String thirdPosId = "";

    public FeedAdRequest(int adType, WeakReference<Activity> contextWeakReference, String publisherId, String posId, SAAllianceAdParams params, SAUnifiedFeedAdLoadListener listener, AdExtraListener iAdExtraListener, AdContext adDataExtra) {
        super(contextWeakReference, publisherId, posId, params, listener, iAdExtraListener, adDataExtra);
        this.adType = adType;
    }
}
