/*
 * Callback contract for feed ads: loading delivers a list of FnFlowData, and exposure, click and
 * close name the single item concerned, alongside its AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface FlowAdListener extends AdEventListener {
    /** 广告请求 */
    void onRequest(AdBean adBean);

    /** 广告数据加载完成 */
    void onLoaded(List<FnFlowData> flowData, AdBean adBean);

    /** 广告被展示 */
    void onExposure(FnFlowData fnFlowData, AdBean adBean);

    /** 广告被点击 */
    void onClick(FnFlowData fnFlowData, AdBean adBean);

    /** 视频广告被关闭 */
    void onClose(FnFlowData fnFlowData, AdBean adBean);
}
