/*
 * Callbacks for CPU content ads. onLoad delivers the view holder, ad and content impressions
 * arrive as strings, and onContentStatus passes a raw key-value map.
 */
package com.fn.sdk.api.cpu;

import com.fn.sdk.api.cpu.model.FnCpuData;

import java.util.Map;

/**
 * 内容联盟（CPU）回调
 */
public interface FnCpuAdListener {
    void onLoad(FnCpuData data);

    void onAdImpression(String impressionAdNums);

    void onAdClicked();

    void onContentImpression(String impressionContentNums);

    void onContentClicked();

    void onContentStatus(Map<String, Object> data);

    void onExit();

    void onError(int code, String msg, String detail);
}
