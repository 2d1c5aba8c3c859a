/*
 * Native feed ad view for the NM platform: it reports AdPlatformType.NM and exposes its ad data
 * and owning loader as public fields. destroy only delegates to the base class.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.view.View;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.bravavik.android.platform.AdPlatformType;

public class NMNativeFeedAdView extends BaseNativeFeedAdView {

    private View mView = null;

    public SAAllianceAdData adData;

    public NMNativeFeedAdImpl mNMNativeFeedAdImpl;


    @Override
    public String currentAdPlatformType() {
        return AdPlatformType.NM;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
