// Stand-in for the Yd ad SDK's video listener (com.yd.base.interfaces.AdViewVideoListener), which no registry here serves.
package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

public interface AdViewVideoListener {
    void onVideoPrepared();

    void onAdShow();

    void onAdFailed(YdError error);

    void onAdClose();

    void onAdClick(String url);

    void onSkipVideo();

    void onVideoCompleted();

    void onVideoReward(double reward);
}
