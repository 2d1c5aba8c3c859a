/*
 * GDT interstitial callbacks: onRequest before loading and adApiError, then the receive, cache,
 * open, exposure, click, close and render events, with a failure as code and message.
 */
package com.fn.sdk.gdt.listener;

/**
 * 广点通插屏广告回调
 */
public interface FnUnifiedInterstitialADListener {

    void onRequest();

    void adApiError();

    void onADReceive();

    void onVideoCached();

    void onNoAD(int code, String msg);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();
}
