/*
 * GDT banner callbacks: onRequest before loading, then the UnifiedBannerAD events, with a failure
 * split into code and message.
 */
package com.fn.sdk.gdt.listener;

/**
 * 广点通横幅广告回调
 */
public interface FnUnifiedBannerADListener {

    void onRequest();

    void onNoAD(int code, String msg);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
