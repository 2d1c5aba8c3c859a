// Stand-in for the Octopus SDK's interstitial ad: loadAd answers on the main thread, showAd
// reports the show.
package com.octopus.group;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final String adUnitId;
    private final InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String adUnitId, InterstitialAdListener listener, long timeout) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailed(400);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        loaded = false;
        listener.onAdShown();
    }
}
