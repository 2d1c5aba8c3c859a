package com.torvolio.ad.advertising.defaultAd;

/**
 * Banner ad events as the app sees them.
 */
public class BannerAd {

    public interface BannerAdListener {
        void onLoaded();

        void onClosed();

        void onError(int code, String type, String msg);

        void onClick();
    }
}
