// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: a splash ad whose
// view is a colored View that reports onAdShowStart once it is on screen, onAdShowEnd five seconds (main looper)
// after it is first shown, and onAdClicked when clicked.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsSplashScreenAd {

    private final int ecpm;

    KsSplashScreenAd(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public boolean isAdEnable() {
        return true;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setBackgroundColor(Color.YELLOW);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean counting;

            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                if (!counting) {
                    counting = true;
                    new Handler(Looper.getMainLooper()).postDelayed(listener::onAdShowEnd, 5000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> listener.onAdClicked());
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
