// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: load answers
// onAdLoaded on the main thread (onAdFailed for an empty ad place id); show reports onAdShow.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoAd {

    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("empty ad place id");
                return;
            }
            ready = true;
            listener.onAdLoaded();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        listener.onAdShow();
    }

    public String getECPMLevel() {
        return BDAdConfig.ecpmLevel(adPlaceId);
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
