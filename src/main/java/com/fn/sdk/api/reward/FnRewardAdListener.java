/*
 * Callbacks a reward video ad reports through while it loads, shows, rewards and closes, or fails.
 */
package com.fn.sdk.api.reward;

/**
 * 激励视频回调
 */
public interface FnRewardAdListener {
    void onLoaded();

    void onCached();

    void onShow();

    void onExpose();

    void onReward(String orderId);

    void onClick();

    void onComplete();

    void onClose();

    void onError(int code, String msg, String detail);
}
