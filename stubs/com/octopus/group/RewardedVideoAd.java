// Stand-in for the Octopus SDK's rewarded video ad: loadAd answers on the main thread, showAd puts a
// Dialog holding a plain view on screen and reports the show, then the video plays through to its
// reward. A tap on the view reports the click, and the user closing the dialog the close.
package com.octopus.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class RewardedVideoAd {
    private final String adUnitId;
    private final RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String adUnitId, RewardedVideoAdListener listener, long timeout) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoAdFailedToLoad(400);
                } else {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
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
        view.setOnClickListener(v -> listener.onRewardedVideoClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onRewardedVideoAdClosed());
        dialog.show();
        listener.onRewardedVideoAdShown();
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewarded());
    }
}
