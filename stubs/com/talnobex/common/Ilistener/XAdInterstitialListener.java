// Stand-in for the Talnobex SDK's interstitial listener (com.talnobex.common.Ilistener.XAdInterstitialListener).
package com.talnobex.common.Ilistener;

public interface XAdInterstitialListener {
    void onAdRequest();

    void onAdReady();

    void onNoAd(String msg);

    void onExposure();

    void onClick();

    void onAdClose();
}
