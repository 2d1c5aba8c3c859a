// Stand-in for the Ym SDK's reward ad (com.belrador.YmRewardAd), which no registry here serves: showing puts a Dialog holding
// a plain View on screen and reports the show, then the video plays through on the main thread (onAdComplete, then onRewardVerify);
// a click on the View reports onAdClick, and the Dialog's dismissal onAdClose.
package com.belrador;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class YmRewardAd {
    private RewardAdInteractionListener listener;

    YmRewardAd() {
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdComplete();
            listener.onRewardVerify();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdSkipped();
        void onAdError();
        void onAdComplete();
        void onAdClick();
        void onRewardVerify();
        void onAdClose();
    }
}
