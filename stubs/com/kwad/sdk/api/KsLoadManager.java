// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves. Every load answers
// on the main thread with one ad per request (adNum for feed and draw), priced at what setECPM set for
// the position id (0 when none); a position id of 0 or less answers onError.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsLoadManager {

    private static final Map<Long, Integer> ECPM = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Sets the price the ads of a position id answer with. */
    public static void setECPM(long posId, int ecpm) {
        ECPM.put(posId, ecpm);
    }

    private static int ecpm(KsScene scene) {
        Integer ecpm = ECPM.get(scene.posId);
        return ecpm == null ? 0 : ecpm;
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        main.post(() -> {
            // Every load in this stub answers at once through the main looper, with no network
            // request, and fails only for a position id of 0 or less.
            if (scene.posId <= 0) listener.onError(40003, "empty posId");
            else listener.onSplashScreenAdLoad(new KsSplashScreenAd(ecpm(scene)));
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        main.post(() -> {
            if (scene.posId <= 0) listener.onError(40003, "empty posId");
            else listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(ecpm(scene))));
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        main.post(() -> {
            if (scene.posId <= 0) listener.onError(40003, "empty posId");
            else listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(ecpm(scene))));
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        main.post(() -> {
            if (scene.posId <= 0) listener.onError(40003, "empty posId");
            else listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
        });
    }

    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        main.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(40003, "empty posId");
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) ads.add(new KsFeedAd());
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        main.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(40003, "empty posId");
                return;
            }
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) ads.add(new KsDrawAd());
            listener.onDrawAdLoad(ads);
        });
    }

    public KsContentPage loadContentPage(KsScene scene) {
        // The scene is ignored here and a page comes back at once, with no network load behind it.
        return new KsContentPage();
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }
}
