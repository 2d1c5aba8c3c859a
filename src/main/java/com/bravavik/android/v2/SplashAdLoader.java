/*
 * Loads a splash ad into a caller-supplied container through a shared loader instance. Callers get
 * the instance from getInstance and call loadAd, which creates a new FnSplashAd for each call. The
 * SDK's close, exposure, click, error and load callbacks are mapped onto onAdClosed, onAdShow,
 * onAdClick, onAdError and onAdLoaded of the app-side listener. The listener may be null, in which
 * case events are only logged or ignored.
 */
package com.bravavik.android.v2;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.api.splash.FnSplashAd;
import com.torvolio.ad.config.Configs;
import com.torvolio.ad.advertising.defaultAd.SplashAd.FnSplashAdListener;

/**
 * 开屏广告loader
 */
public class SplashAdLoader {
    /**
     * Created lazily by getInstance on its first call and returned unchanged afterwards.
     */
    private static SplashAdLoader instance;
    private static final String TAG = "com.bravavik.android.v2.a";

    public static String getTag() {
        return TAG;
    }

    private void loadSplashAd(final ViewGroup rootContainer, Activity activity,
                              final FnSplashAdListener listener) {
        FnSplashAd fnSplashAd = new FnSplashAd();
        // The anonymous SDK listener keeps a reference to the caller's listener for as long as the
        // SDK may call back.
        fnSplashAd.loadAd(activity, rootContainer, Configs.CODE_ID_SPLASH, new com.fn.sdk.api.splash.FnSplashAdListener() {
            @Override
            public void onClose() {
                Log.e(TAG, "onSplashClosed");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onExposure() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onError(int i, String s, String s1) {
                // The error code and first message reach the app listener, while the second
                // message only appears in the log.
                Log.e(TAG, "onSplashAdFailToLoad" + s + s1);
                if (listener != null) {
                    listener.onAdError(i, s);
                }
            }

            // A successful load is reported separately from exposure; onAdShow comes only through
            // onExposure.
            @Override
            public void onLoaded() {
                Log.e(TAG, "onSplashAdSuccessLoad");
                if (listener != null) {
                    listener.onAdLoaded();
                }

            }
        });

    }

    private void handleSplashAd(final ViewGroup adsParent,
                                Activity activity,
                                final FnSplashAdListener listener) {

    }

    /**
     * Each call after the first returns the same loader, so every loadAd call goes through one
     * object that holds no per-ad state.
     */
    public static SplashAdLoader getInstance() {
        if (null == instance) {
            instance = new SplashAdLoader();
        }
        return instance;
    }

    public void loadAd(final ViewGroup container, Activity activity,
                       final FnSplashAdListener listener) {
        loadSplashAd(container, activity, listener);
    }

}
