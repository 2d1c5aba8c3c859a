/*
 * Callbacks a banner ad reports to the app: receive, exposure, click, close, or an error with
 * code, message and detail.
 */
package com.fn.sdk.api.banner;

/**
 * 横幅广告回调
 */
public interface FnBannerAdListener {
    void onReceive();

    void onExposure();

    void onClicked();

    void onClosed();

    void onError(int code, String msg, String detail);
}
