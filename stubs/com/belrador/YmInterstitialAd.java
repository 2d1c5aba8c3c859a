// Stand-in for the Ym SDK's interstitial ad (com.belrador.YmInterstitialAd), which no registry here serves: showing reports the show.
package com.belrador;

import android.app.Activity;

public class YmInterstitialAd {
    private InterstitialAdInteractionListener listener;

    YmInterstitialAd() {
    }

    public void setInterstitialAdInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity) {
        listener.onAdShow();
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();
        void onAdError();
        void onAdClose();
        void onAdClick();
    }
}
