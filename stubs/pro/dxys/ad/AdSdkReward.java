// Stand-in for the pro.dxys ad SDK's reward ad (pro.dxys.ad.AdSdkReward), which no registry here serves: load answers on the main thread (before AdSdk.init, its error), show puts a Dialog holding a plain View on screen and reports the show,
// then the video plays through on the main thread (onVideoComplete, then onReward); a click on the View reports onAdClick, and the
// Dialog's dismissal onAdClose, saying whether the reward was earned.
package pro.dxys.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import pro.dxys.ad.listener.OnAdSdkRewardListener;

public class AdSdkReward {
    private final Activity activity;
    private final OnAdSdkRewardListener listener;
    private boolean rewarded;

    public AdSdkReward(Activity activity, OnAdSdkRewardListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AdSdk.isInitialised()) {
                    listener.onError(AdSdk.NOT_INITIALISED);
                    return;
                }
                listener.onAdLoad();
            }
        });
    }

    public void show() {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose(rewarded));
        dialog.show();
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoComplete();
            rewarded = true;
            listener.onReward();
        });
    }
}
