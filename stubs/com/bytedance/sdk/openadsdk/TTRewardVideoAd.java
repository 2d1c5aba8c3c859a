// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: a loaded
// reward video; showing it reports onAdShow.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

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
        if (listener != null) listener.onAdShow();
    }
}
