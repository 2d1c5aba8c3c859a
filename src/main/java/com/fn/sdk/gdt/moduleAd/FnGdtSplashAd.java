/*
 * Wraps a GDT splash ad. init builds SplashAD by reflection from a package prefix and wires its
 * callbacks to FnGdtSplashADListener. Unlike the other wrappers it has no exec or show method, so
 * callers work with the public splashAD field directly.
 */
package com.fn.sdk.gdt.moduleAd;

import android.app.Activity;
import android.content.Context;

import com.fn.sdk.gdt.listener.FnGdtSplashADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;

/**
 * 广点通开屏广告：init 按包名创建 SplashAD，回调转给 FnGdtSplashADListener
 */
public class FnGdtSplashAd {

    /**
     * Public, and null until init.
     */
    public SplashAD splashAD;

    private final Activity activity;
    private final String packageName;
    private final String adsId;
    private final FnGdtSplashADListener listener;

    public FnGdtSplashAd(Activity activity, String packageName, String adsId, FnGdtSplashADListener listener) {
        this.activity = activity;
        this.packageName = packageName;
        this.adsId = adsId;
        this.listener = listener;
    }

    public FnGdtSplashAd init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        // The constructor looked up takes a Context, and the Activity is passed for it. For
        // example, "com.qq.e.ads" resolves "com.qq.e.ads.splash.SplashAD".
        splashAD = (SplashAD) Class.forName(String.format("%s.%s", packageName, "splash.SplashAD"))
                .getConstructor(Context.class, String.class, SplashADListener.class)
                .newInstance(activity, adsId, splashListener);
        return this;
    }

    /**
     * Initialized during construction, before init reads it.
     */
    private final SplashADListener splashListener = new SplashADListener() {
        @Override
        public void onADLoaded(long expireTimestamp) {
            // expireTimestamp is passed on unchanged.
            listener.onADLoaded(expireTimestamp);
        }

        @Override
        public void onNoAD(AdError error) {
            // AdError is reduced to its code and message for the listener.
            listener.onNoAD(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onADPresent() {
            listener.onADPresent();
        }

        @Override
        public void onADExposure() {
            listener.onADExposure();
        }

        @Override
        public void onADClicked() {
            listener.onADClicked();
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            // Countdown ticks pass through with the remaining milliseconds.
            listener.onADTick(millisUntilFinished);
        }

        @Override
        public void onADDismissed() {
            listener.onADDismissed();
        }
    };
}
