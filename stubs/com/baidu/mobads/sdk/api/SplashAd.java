// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: load answers
// onADLoaded on the main thread (onAdFailed for an empty ad place id); show adds a colored View and
// reports onAdPresent, and five seconds later (main looper) onAdDismissed; the View reports onAdClick when clicked.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    private final Context context;
    private final String adPlaceId;
    private final SplashAdListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) listener.onAdFailed("empty ad place id");
            else listener.onADLoaded();
        });
    }

    public void show(ViewGroup container) {
        View view = new View(context);
        view.setBackgroundColor(Color.BLUE);
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view);
        listener.onAdPresent();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdDismissed, 5000);
    }

    public String getECPMLevel() {
        return BDAdConfig.ecpmLevel(adPlaceId);
    }
}
