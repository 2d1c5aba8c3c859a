// Stand-in for the Ym SDK's splash ad (com.belrador.YmSplashAd), which no registry here serves: showing adds a colored View and reports the show, and five seconds later (main looper) the close; a click on the View reports onAdClick.
package com.belrador;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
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
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdClose, 5000);
    }

    public interface SplashAdInteractionListener {
        void onAdShow();
        void onAdError();
        void onAdClick();
        void onAdSkip();
        void onAdClose();
    }
}
