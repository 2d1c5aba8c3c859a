// Stand-in for the Talnobex SDK's banner listener (com.talnobex.common.Ilistener.XAdBannerListener).
package com.talnobex.common.Ilistener;

public interface XAdBannerListener {
    void onAdRequest();

    void onAdReady();

    void onNoAd(String msg);

    void onExposure();

    void onClick();

    void onAdClose();
}
