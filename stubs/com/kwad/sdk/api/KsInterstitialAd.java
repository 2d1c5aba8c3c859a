// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: an interstitial
// ad; showing it puts a Dialog holding a plain View on screen and reports onAdShow. A click on the View
// reports onAdClicked, and the Dialog's dismissal onAdClosed.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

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
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClicked());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClosed());
        dialog.show();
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
