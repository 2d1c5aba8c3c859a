/*
 * Video ad lifecycle callbacks; FullScreenVideoAd implements it privately and turns playback,
 * click, skip and close into EventCodes messages.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public interface RewardVideoAdListener extends AdEventListener {

    void onRequest(AdBean adBean);

    void onLoaded(AdBean adBean);

    void onPlayStart(AdBean adBean);

    void onPlayEnd(AdBean adBean);

    void onClick(AdBean adBean);

    void onSkipped(AdBean adBean);

    void onClose(AdBean adBean);

}
