/*
 * Wraps a GDT banner. init builds UnifiedBannerView by reflection from a caller-given package
 * prefix, and exec signals onRequest and then loads. Every GDT callback is forwarded to the
 * FnUnifiedBannerADListener, with AdError turned into code and message. Calls must go init and
 * then exec; destroy releases the view, and all three need init to have run first.
 */
package com.fn.sdk.gdt.moduleAd;

import android.app.Activity;

import com.fn.sdk.gdt.listener.FnUnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;

/**
 * 广点通横幅广告：init 按包名创建 UnifiedBannerView，exec 请求，回调转给 FnUnifiedBannerADListener
 */
public class FnGdtBannerAd {

    /**
     * Public so callers can place the view in their layout; it is null until init.
     */
    public UnifiedBannerView banner;

    private final Activity activity;
    /**
     * Package prefix of the GDT classes; init appends the class path to it.
     */
    private final String packageName;
    private final String adsId;
    private final FnUnifiedBannerADListener listener;

    public FnGdtBannerAd(Activity activity, String packageName, String adsId, FnUnifiedBannerADListener listener) {
        this.activity = activity;
        this.packageName = packageName;
        this.adsId = adsId;
        this.listener = listener;
    }

    public FnGdtBannerAd init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        // For example, the prefix "com.qq.e.ads" resolves
        // "com.qq.e.ads.banner2.UnifiedBannerView". The cast holds only if the loaded class is
        // that type or a subclass, otherwise a ClassCastException is thrown.
        banner = (UnifiedBannerView) Class.forName(String.format("%s.%s", packageName, "banner2.UnifiedBannerView"))
                .getConstructor(Activity.class, String.class, UnifiedBannerADListener.class)
                .newInstance(activity, adsId, bannerListener);
        return this;
    }

    public FnGdtBannerAd exec() {
        // onRequest fires before loadAD, so the listener hears of the request before any load
        // callback.
        listener.onRequest();
        banner.loadAD();
        return this;
    }

    public void destroy() {
        banner.destroy();
    }

    /**
     * Field initializers run during construction, before init can read this field, so the banner
     * is always built with a non-null listener.
     */
    private final UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError error) {
            // AdError is reduced to its code and message for the listener.
            listener.onNoAD(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onADReceive() {
            listener.onADReceive();
        }

        @Override
        public void onADExposure() {
            listener.onADExposure();
        }

        @Override
        public void onADClosed() {
            listener.onADClosed();
        }

        @Override
        public void onADClicked() {
            listener.onADClicked();
        }

        @Override
        public void onADLeftApplication() {
            listener.onADLeftApplication();
        }

        @Override
        public void onADOpenOverlay() {
            listener.onADOpenOverlay();
        }

        @Override
        public void onADCloseOverlay() {
            listener.onADCloseOverlay();
        }
    };
}
