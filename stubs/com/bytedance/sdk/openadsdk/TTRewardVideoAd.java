// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: a loaded
// reward video; showing it puts a Dialog holding a plain colored View on screen and reports onAdShow, then its video
// plays through (onVideoComplete, then a valid onRewardVerify and onRewardArrived: the load names no reward); a click
// on the view reports onAdVideoBarClick, the dialog's dismissal onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public long getExpirationTimestamp() {
        return 0;
    }

    public void showRewardVideoAd(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdVideoBarClick();
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onAdClose();
        });
        dialog.show();
        if (listener != null) listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onVideoComplete();
            listener.onRewardVerify(true, 0, null, 0, null);
            listener.onRewardArrived(true, 0, new Bundle());
        });
    }
}
