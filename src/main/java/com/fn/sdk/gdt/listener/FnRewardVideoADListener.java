/*
 * GDT reward video callbacks: onRequest and adApiError, plus the RewardVideoAD events, with the
 * reward as a raw map and errors as code and message.
 */
package com.fn.sdk.gdt.listener;

import java.util.Map;

/**
 * 广点通激励视频回调
 */
public interface FnRewardVideoADListener {

    void onRequest();

    void adApiError();

    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward(Map<String, Object> map);

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(int code, String message);
}
