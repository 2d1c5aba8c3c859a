/*
 * GDT splash callbacks: onRequest, plus the SplashAD events, with the AdError split into code and
 * message.
 */
package com.fn.sdk.gdt.listener;

/**
 * 广点通开屏广告回调
 */
public interface FnGdtSplashADListener {

    void onRequest();

    void onADLoaded(long expireTimestamp);

    void onNoAD(int code, String msg);

    void onADPresent();

    void onADExposure();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();
}
