// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: a reward video ad;
// showing it puts a Dialog holding a plain View on screen and reports onVideoPlayStart, then the video
// plays through on the main thread (onVideoPlayEnd, then onRewardVerify). A click on the View reports
// onAdClicked, and the Dialog's dismissal onPageDismiss.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsRewardVideoAd {

    private final int ecpm;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClicked());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onPageDismiss());
        dialog.show();
        listener.onVideoPlayStart();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }
}
