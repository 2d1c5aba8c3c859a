/*
 * Callback contract for a unit that reports ad and content events separately; impression callbacks
 * add a string id, and onContentStatus passes a free-form map.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.Map;

public interface CpuAdListener extends AdEventListener {
    /** 广告请求 */
    void onRequest(AdBean adBean);

    /** 广告加载完成 */
    void onLoaded(AdBean adBean, FnCpuData fnCpuData);

    /** 广告曝光 */
    void onAdImpression(AdBean adBean,String id);

    /** 广告点击 */
    void onAdClicked(AdBean adBean);

    /** 内容点击 */
    void onContentClicked(AdBean adBean);

    /** 内容曝光 */
    void onContentImpression(AdBean adBean,String id);

    /** 内容状态 */
    void onContentStatus(AdBean adBean, Map<String, Object> map);

    /** 页面关闭详情 */
    void onExit(AdBean adBean);
}
