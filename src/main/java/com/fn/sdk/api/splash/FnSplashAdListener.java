/*
 * Callbacks a splash ad reports as it loads, shows, closes or fails.
 */
package com.fn.sdk.api.splash;

/**
 * 开屏广告回调
 */
public interface FnSplashAdListener {
    void onLoaded();

    void onExposure();

    void onClick();

    void onClose();

    void onError(int code, String msg, String detail);
}
