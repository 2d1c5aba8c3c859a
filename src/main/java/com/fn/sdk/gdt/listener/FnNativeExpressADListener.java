/*
 * Callbacks for GDT template feed ads. onRequest comes before loading, then the load result
 * arrives. Per-view render, exposure, click, close and overlay events each carry the
 * NativeExpressADView involved, and failures arrive as code and message.
 */
package com.fn.sdk.gdt.listener;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * 广点通信息流（模板）回调
 */
public interface FnNativeExpressADListener {

    void onRequest();

    void onNoAD(int code, String msg);

    void onADLoaded(List<NativeExpressADView> list);

    void onRenderFail(NativeExpressADView view);

    void onRenderSuccess(NativeExpressADView view);

    void onADExposure(NativeExpressADView view);

    void onADClicked(NativeExpressADView view);

    void onADClosed(NativeExpressADView view);

    void onADLeftApplication(NativeExpressADView view);

    void onADOpenOverlay(NativeExpressADView view);

    void onADCloseOverlay(NativeExpressADView view);
}
