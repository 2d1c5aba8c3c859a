// Stand-in for the Anythink SDK's reward video ad: load answers on the main thread, show puts a
// Dialog holding a plain view on screen and reports the play start, then the video plays through
// (play end, then onReward); a click on the view reports onRewardedVideoAdPlayClicked, the
// dialog's dismissal onRewardedVideoAdClosed.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATRewardVideoExListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onRewardedVideoAdFailed(new AdError("4001", "placement id empty"));
                } else {
                    ready = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, String scenario) {
        ready = false;
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onRewardedVideoAdPlayClicked(new ATAdInfo()));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onRewardedVideoAdClosed(new ATAdInfo()));
        dialog.show();
        listener.onRewardedVideoAdPlayStart(new ATAdInfo());
        handler.post(() -> {
            listener.onRewardedVideoAdPlayEnd(new ATAdInfo());
            listener.onReward(new ATAdInfo());
        });
    }
}
