// Stand-in for the Talnobex SDK's native express listener (com.talnobex.common.Ilistener.XAdNativeExpressListener).
package com.talnobex.common.Ilistener;

public interface XAdNativeExpressListener {
    void onAdRequest();

    void onAdReady();

    void onNoAd(String msg);

    void onADIsVideo(boolean isVideo);

    void onExposure();

    void onClick();

    void onAdClose();
}
