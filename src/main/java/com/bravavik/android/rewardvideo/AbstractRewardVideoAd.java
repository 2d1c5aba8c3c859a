/*
 * Base for reward-video ads that stores the SARewardVideoAdInteractionListener passed to
 * setRewardVideoAdInteractionListener, so subclasses can fetch it through
 * getRewardVideoAdInteractionListener.
 */
package com.bravavik.android.rewardvideo;

import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.bravavik.android.ad.BaseAd;

public abstract class AbstractRewardVideoAd extends BaseAd implements SARewardVideoAd {
    /**
     * Stays null until a listener is set, so callers of the getter must handle null.
     */
    private SARewardVideoAdInteractionListener interactionListener = null;

    public SARewardVideoAdInteractionListener getRewardVideoAdInteractionListener() {
        return this.interactionListener;
    }

    @Override // com.seldenix.ssp.ad.api.reward.SARewardVideoAd
    public void setRewardVideoAdInteractionListener(SARewardVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }
}
