// Stand-in for the Ym SDK's splash ad (com.belrador.YmSplashAd), which no registry here serves: showing adds a colored View and reports the show; a click on the View reports onAdClick.
package com.belrador;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class YmSplashAd {
    private SplashAdInteractionListener listener;

    YmSplashAd() {
    }

    public void setSplashAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showSplashAd(ViewGroup container) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view);
        listener.onAdShow();
    }

    public interface SplashAdInteractionListener {
        void onAdShow();
        void onAdError();
        void onAdClick();
        void onAdSkip();
        void onAdClose();
    }
}
