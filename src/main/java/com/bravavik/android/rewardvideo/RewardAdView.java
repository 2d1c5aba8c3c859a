/*
 * Reward video ad view that reports its platform type as NM; destroy only defers to the parent.
 */
package com.bravavik.android.rewardvideo;

import com.bravavik.android.adplatform.AdPlatformType;

public class RewardAdView extends AbstractRewardVideoAd {
    @Override
    public String currentAdPlatformType() {
        return AdPlatformType.NM;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
