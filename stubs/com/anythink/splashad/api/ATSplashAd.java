// Stand-in for the Anythink SDK's splash ad: loadAd answers on the main thread, show puts a plain
// view in the container and reports the show, and five seconds later (main looper) the dismiss; a click on
// the view reports onAdClick.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onNoAdError(new AdError("4001", "placement id empty"));
                } else {
                    listener.onAdLoaded(false);
                }
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        View view = new View(activity);
        view.setBackgroundColor(Color.BLUE);
        view.setOnClickListener(v -> listener.onAdClick(new ATAdInfo()));
        container.addView(view);
        listener.onAdShow(new ATAdInfo());
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> listener.onAdDismiss(new ATAdInfo(), new ATSplashAdExtraInfo()), 5000);
    }
}
