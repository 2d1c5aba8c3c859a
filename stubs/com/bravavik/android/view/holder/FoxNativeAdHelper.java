// Stand-in for the Fox ADX SDK's holder factory (com.bravavik.android.view.holder), which no registry here serves; the adapters look it up by name.
package com.bravavik.android.view.holder;

import com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoHolderImpl;
import com.bravavik.android.adx.view.splash.FoxADXSplashHolderImpl;
import com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenHolderImpl;

public class FoxNativeAdHelper {

    public static FoxADXSplashHolderImpl getADXSplashHolder() {
        return new FoxADXSplashHolderImpl();
    }

    public static FoxADXTabScreenHolderImpl getADXTabScreenVideoHolder() {
        return new FoxADXTabScreenHolderImpl();
    }

    public static FoxADXRewardVideoHolderImpl getADXRewardVideoHolder() {
        return new FoxADXRewardVideoHolderImpl();
    }
}
