/*
 * Callback contract for draw ads: a request, a loaded list of FnDrawData, then exposure, click and
 * video playback events naming the single item concerned, each with its AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface DrawAdListener2 extends AdEventListener {
    /**
     * 广告请求
     */
   void onRequest(AdBean adBean);
    /**
     * 广告加载完成
     * @param fnDrawDatas
     */
   void onLoaded(List<FnDrawData> fnDrawDatas, AdBean adBean);
    /**
     * 广告曝光
     */
   void onExposure(FnDrawData data, AdBean adBean);
    /**
     * 广告点击
     */
   void onClick(FnDrawData data, AdBean adBean);
    /**
     * 视频View开始播放
     */
   void onVideoPlayStart(FnDrawData data, AdBean adBean);
    /**
     * 视频View暂停播放
     */
   void onVideoPlayPause(FnDrawData data, AdBean adBean);

    /**
     * 视频View恢复播放
     */
    void onVideoPlayResume(FnDrawData data, AdBean adBean);

    /**
     * 视频View播放完成
     */
   void onVideoPlayEnd(FnDrawData data, AdBean adBean);
    /**
     * 视频View播放出错
     */
   void onVideoPlayError(FnDrawData data, AdBean adBean);

    /**
     * The only method here without an AdBean; it takes a scene id and a draw id.
     */
    void loadConfig(int sceneId, int drawId);
}
