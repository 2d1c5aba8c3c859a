// Stand-in for the Wannuosili SDK's reward video ad (com.wannuosili.sdk.WNRewardVideoAd).
package com.wannuosili.sdk;

import android.app.Activity;

public class WNRewardVideoAd {

    private InteractionListener listener;

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean verified, int code, String msg);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
    }
}
