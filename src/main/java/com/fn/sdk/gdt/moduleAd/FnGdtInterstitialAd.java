/*
 * Wraps a GDT interstitial. init builds UnifiedInterstitialAD by reflection from a package prefix,
 * exec signals onRequest and then loads, and show displays the ad. Each GDT callback is forwarded
 * unchanged to the FnUnifiedInterstitialADListener, except onNoAD, whose AdError becomes code and
 * message. Calls go init, then exec, then show.
 */
package com.fn.sdk.gdt.moduleAd;

import android.app.Activity;

import com.fn.sdk.gdt.listener.FnUnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;

/**
 * 广点通插屏广告：init 按包名创建 UnifiedInterstitialAD，exec 请求，show 展示，回调转给
 * FnUnifiedInterstitialADListener
 */
public class FnGdtInterstitialAd {

    /**
     * Public, and null until init.
     */
    public UnifiedInterstitialAD unifiedInterstitialAD;

    private final Activity activity;
    private final String packageName;
    private final String adsId;
    private final FnUnifiedInterstitialADListener listener;

    public FnGdtInterstitialAd(Activity activity, String packageName, String adsId, FnUnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.packageName = packageName;
        this.adsId = adsId;
        this.listener = listener;
    }

    public FnGdtInterstitialAd init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        // For example, the prefix "com.qq.e.ads" loads
        // "com.qq.e.ads.interstitial2.UnifiedInterstitialAD". A missing class or constructor
        // surfaces as one of the checked exceptions that init declares.
        unifiedInterstitialAD = (UnifiedInterstitialAD) Class.forName(String.format("%s.%s", packageName, "interstitial2.UnifiedInterstitialAD"))
                .getConstructor(Activity.class, String.class, UnifiedInterstitialADListener.class)
                .newInstance(activity, adsId, interstitialListener);
        return this;
    }

    public FnGdtInterstitialAd exec() {
        // The listener hears of the request before loadAD starts.
        listener.onRequest();
        unifiedInterstitialAD.loadAD();
        return this;
    }

    public FnGdtInterstitialAd show() {
        // Calls show directly; nothing here waits for onADReceive or onVideoCached first.
        unifiedInterstitialAD.show();
        return this;
    }

    /**
     * Set during construction, so init never passes a null listener to GDT.
     */
    private final UnifiedInterstitialADListener interstitialListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            listener.onADReceive();
        }

        @Override
        public void onVideoCached() {
            listener.onVideoCached();
        }

        @Override
        public void onNoAD(AdError error) {
            // Only this callback converts a GDT type, reducing AdError to its code and message.
            listener.onNoAD(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onADOpened() {
            listener.onADOpened();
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
        public void onADLeftApplication() {
            listener.onADLeftApplication();
        }

        @Override
        public void onADClosed() {
            listener.onADClosed();
        }

        @Override
        public void onRenderSuccess() {
            listener.onRenderSuccess();
        }

        @Override
        public void onRenderFail() {
            listener.onRenderFail();
        }
    };
}
