/*
 * Callbacks for full-screen video: load, play start and end, skip, click, close, and errors.
 */
package com.fn.sdk.api.fullScreenVideo;

/**
 * 全屏视频回调
 */
public interface FnFullScreenAdListener {
    void onLoad();

    void onPlayStart();

    void onPlayEnd();

    void onSkipped();

    void onClick();

    void onClose();

    void onError(int code, String msg, String detail);
}
