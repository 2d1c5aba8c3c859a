// Stand-in for the Talnobex SDK's reward video listener (com.talnobex.common.Ilistener.XAdRewardVideoListener).
package com.talnobex.common.Ilistener;

public interface XAdRewardVideoListener {
    void onAdRequest();

    void onAdLoad();

    void onNoAd(String msg);

    void onExposure();

    void onClick();

    void onRewarded(String msg);

    void onVideoComplete();

    void onVideoError(String msg);

    void onAdClose();
}
