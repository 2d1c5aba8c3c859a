package com.torvolio.ad.advertising.defaultAd;

/**
 * Reward video ad events as the app sees them: onLoad when the ad is loaded, onLoaded when it is
 * shown.
 */
public class RewardVideoAd {

    public interface RewardListener {
        void onLoaded();

        void onReward();

        void onClosed();

        void onLoad();

        void onError(int code, String type, String msg);
    }
}
