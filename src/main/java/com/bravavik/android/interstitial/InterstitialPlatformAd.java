/*
 * Platform-side handle for an SSP interstitial. destroy runs the base cleanup and then drops the
 * held view, and currentAdPlatformType always reports AdPlatformType.SSP.
 */
package com.bravavik.android.interstitial;

import android.view.View;

import com.bravavik.android.common.AdPlatformType;

public class InterstitialPlatformAd extends BaseInterstitialPlatformAd {

    private View contentView = null;


    @Override
    public void destroy() {
        super.destroy();
        if (contentView != null) {
            contentView = null;
        }
    }


    @Override
    public String currentAdPlatformType() {
        return AdPlatformType.SSP;
    }
}
