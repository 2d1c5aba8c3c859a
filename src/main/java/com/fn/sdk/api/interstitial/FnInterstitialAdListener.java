/*
 * Interstitial ad callbacks: cached, open, exposure, click, close, and errors with code, message
 * and detail.
 */
package com.fn.sdk.api.interstitial;

/**
 * 插屏广告回调
 */
public interface FnInterstitialAdListener {
    void onCached();

    void onOpen();

    void onExposure();

    void onClick();

    void onClose();

    void onError(int code, String msg, String detail);
}
