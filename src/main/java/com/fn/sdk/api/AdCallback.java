/*
 * Three events for one such ad: shown, clicked, or failed with reason text.
 */
package com.fn.sdk.api;

/**
 * 消息类广告回调
 */
public interface AdCallback {
    void onShow();

    void onClicked();

    void onFailure(String reason);
}
