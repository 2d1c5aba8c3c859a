package com.torvolio.ad.advertising.defaultAd;

/**
 * Splash ad events as the app sees them.
 */
public class SplashAd {

    public interface FnSplashAdListener {
        void onAdClosed();

        void onAdShow();

        void onAdClick();

        void onAdError(int code, String msg);

        void onAdLoaded();
    }
}
