/*
 * Holds the banner view for one loaded ad, reports the default platform type, and on destroy runs
 * the base cleanup before dropping the view reference.
 */
package com.bravavik.android.banner;

import android.view.View;

import com.bravavik.android.adtype.AdPlatformType;

public class BannerAdHolder extends AdHolderBase {

    public View view;

    public BannerAdHolder() {
        view = null;
    }

    @Override
    public String currentAdPlatformType() {
        return AdPlatformType.DEFAULT_PLATFORM;
    }

    @Override
    public void destroy() {
        super.destroy();

        if (view != null) {
            view = null;
        }
    }
}
