// Stand-in for the Ym SDK's interstitial ad (com.belrador.YmInterstitialAd), which no registry here serves: showing puts a Dialog
// holding a plain View on screen and reports the show; a click on the View reports onAdClick, and the Dialog's dismissal onAdClose.
package com.belrador;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public class YmInterstitialAd {
    private InterstitialAdInteractionListener listener;

    YmInterstitialAd() {
    }

    public void setInterstitialAdInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();
        void onAdError();
        void onAdClose();
        void onAdClick();
    }
}
