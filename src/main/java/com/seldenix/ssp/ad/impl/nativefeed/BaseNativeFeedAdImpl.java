/*
 * Common base for native feed ad loaders. It forwards the activity, IDs, options, load listener,
 * config and context to AdActionHandler, and keeps the local ad type and container view as public
 * fields for subclasses and callers.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.config.AdConfig;
import com.bravavik.android.ad.AdActionHandler;
import com.bravavik.android.tracking.AdContext;

import java.lang.ref.WeakReference;

public class BaseNativeFeedAdImpl extends AdActionHandler<SANativeFeedAdLoadListener> {

    public int mLocalAdType;

    public ViewGroup mContainer = null;

    public BaseNativeFeedAdImpl(int type, WeakReference<Activity> activity, String adId, ViewGroup container, String adSpaceId, SAAllianceAdParams loadOptions, SANativeFeedAdLoadListener loadListener, AdConfig config, AdContext adContext) {
        super(activity, adId, adSpaceId, loadOptions, loadListener, config, adContext);
        this.mContainer = container;
        this.mLocalAdType = type;
    }
}
