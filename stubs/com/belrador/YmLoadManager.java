// Stand-in for the Ym SDK's loader (com.belrador.YmLoadManager), which no registry here serves: each load answers on the main thread, an empty pos id with onError.
package com.belrador;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each load posts its answer to the main looper and makes no ad request, unlike a real ad SDK,
 * which fetches ads from its server. An empty posId gets onError 40001, and any other posId gets
 * new ad objects; a feed load gets adCount of them, so zero gives an empty list.
 */
public class YmLoadManager {
    private static final int ERROR_POS_ID_EMPTY = 40001;

    public void loadSplashAd(Activity activity, final YmScene scene, final SplashAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scene.posId)) listener.onError(ERROR_POS_ID_EMPTY, "posId empty");
                else listener.onSplashAdLoad(new YmSplashAd());
            }
        });
    }

    public void loadInterstitialAd(Activity activity, final YmScene scene, final InterstitialAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scene.posId)) listener.onError(ERROR_POS_ID_EMPTY, "posId empty");
                else listener.onInterstitialAdLoad(new YmInterstitialAd());
            }
        });
    }

    public void loadRewardAd(final YmScene scene, final RewardAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scene.posId)) listener.onError(ERROR_POS_ID_EMPTY, "posId empty");
                else listener.onRewardAdLoad(new YmRewardAd());
            }
        });
    }

    public void loadFeedListNativeAd(final YmScene scene, final FeedListNativeAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scene.posId)) {
                    listener.onError(ERROR_POS_ID_EMPTY, "posId empty");
                    return;
                }
                List<YmFeedListNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adCount; i++) {
                    ads.add(new YmFeedListNativeAd());
                }
                listener.onFeedListNativeAdLoad(ads);
            }
        });
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface SplashAdListener {
        void onError(int code, String msg);
        void onSplashAdLoad(YmSplashAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onInterstitialAdLoad(YmInterstitialAd ad);
    }

    public interface RewardAdListener {
        void onError(int code, String msg);
        void onRewardAdLoad(YmRewardAd ad);
    }

    public interface FeedListNativeAdListener {
        void onError(int code, String msg);
        void onFeedListNativeAdLoad(List<YmFeedListNativeAd> ads);
    }
}
