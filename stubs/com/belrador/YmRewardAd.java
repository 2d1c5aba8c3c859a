// Stand-in for the Ym SDK's reward ad (com.belrador.YmRewardAd), which no registry here serves: showing reports the show.
package com.belrador;

import android.app.Activity;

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
        listener.onAdShow();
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
