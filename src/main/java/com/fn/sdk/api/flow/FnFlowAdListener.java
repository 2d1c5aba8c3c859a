/*
 * Callbacks for feed ads: the loaded list of FnFlowData, exposure, click, the close of a given
 * item, and errors.
 */
package com.fn.sdk.api.flow;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.List;

/**
 * 信息流广告回调
 */
public interface FnFlowAdListener {
    void onLoaded(List<FnFlowData> list);

    void onExposure();

    void onClick();

    void onClose(FnFlowData flowData);

    void onError(int code, String msg, String detail);
}
