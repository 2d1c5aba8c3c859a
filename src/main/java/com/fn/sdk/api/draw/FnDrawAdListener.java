/*
 * Callbacks for Draw video ads: the request, the loaded list of FnDrawData, a config of video time
 * and count, per-item exposure, click and playback events, a reward, and errors.
 */
package com.fn.sdk.api.draw;

import java.util.List;

/**
 * Draw 视频广告回调
 */
public interface FnDrawAdListener {
    void onRequest();

    void onLoaded(List<FnDrawData> list);

    void loadConfig(int videoTime, int videoCount);

    void onExposure(FnDrawData data);

    void onClick(FnDrawData data);

    void onVideoPlayStart(FnDrawData data);

    void onVideoPlayPause(FnDrawData data);

    void onVideoPlayResume(FnDrawData data);

    void onVideoPlayEnd(FnDrawData data);

    void onVideoPlayError(FnDrawData data);

    void onReward();

    void onError(int code, String msg, String detail);
}
