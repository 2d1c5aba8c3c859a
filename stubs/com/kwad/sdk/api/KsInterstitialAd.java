// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: an interstitial
// ad; showing it reports onAdShow.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd {

    private final int ecpm;
    private AdInteractionListener listener;

    KsInterstitialAd(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        listener.onAdShow();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
