package com.torvolio.ad.advertising.defaultAd;

/**
 * Draw (vertical video) reward ad events as the app sees them.
 */
public class DrawRewardAd {

    public interface DrawAdListener {
        void onError(int code, String type, String msg);

        void onClosed();

        void onLoaded();

        void onExposure();

        void onClick();

        void onReward();

        void onVideoPlayStart();

        void onVideoPlayResume();

        void onVideoPlayPause();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
