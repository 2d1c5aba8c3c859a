package com.torvolio.ad.advertising.defaultAd.interstitialAd;

/**
 * Interstitial ad events as the app sees them: onLoad when the ad is loaded, onLoaded when it is
 * shown.
 */
public interface InterstitialAdListener {
    void onLoad();

    void onLoaded();

    void onClosed();

    void onError(Integer code, String type, String msg);

    void onClick();
}
