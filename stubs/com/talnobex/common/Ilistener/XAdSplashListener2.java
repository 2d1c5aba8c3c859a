// Stand-in for the Talnobex SDK's splash listener (com.talnobex.common.Ilistener.XAdSplashListener2).
package com.talnobex.common.Ilistener;

public interface XAdSplashListener2 {
    void onAdRequest();

    void onNoAd(String msg);

    void onExposure();

    void onClick();

    void onAdDismissed();

    void onAdZoomOut();

    void onAdZoomOutClick();

    void onAdZoomOutDismissed();
}
