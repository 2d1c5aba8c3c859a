// Stand-in for the Octopus SDK's interstitial ad: loadAd answers on the main thread, showAd puts a
// Dialog holding a plain view on screen and reports the show; a tap on the view reports the click,
// and the user closing the dialog the close.
package com.octopus.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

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
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClosed());
        dialog.show();
        listener.onAdShown();
    }
}
